package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The audio mode dismiss click listener
 *
 */
class AudioModeDismissListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    AudioModeDismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the audio mode dialog without changing the mode.
        this.activity.achsDialog.dismiss();
    }
}
