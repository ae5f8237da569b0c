package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The subtitle dialog dismiss click listener
 *
 */
class SubtitleDialogDismissListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    SubtitleDialogDismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the subtitle dialog without applying any choice.
        this.activity.subtitleDialog.dismiss();
    }
}
