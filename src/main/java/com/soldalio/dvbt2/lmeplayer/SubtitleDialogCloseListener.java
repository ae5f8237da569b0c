package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The subtitle dialog close click listener
 *
 */
class SubtitleDialogCloseListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    SubtitleDialogCloseListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the subtitle dialog; any changes already applied stay in effect.
        this.activity.subtitleDialog.dismiss();
    }
}
