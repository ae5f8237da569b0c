package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The audio dialog dismiss click listener
 *
 */
class AudioDialogDismissListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variables
     *
     * @param activity The activity
     */
    AudioDialogDismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the audio dialog without changing the track.
        this.activity.audioDialog.dismiss();
    }
}
