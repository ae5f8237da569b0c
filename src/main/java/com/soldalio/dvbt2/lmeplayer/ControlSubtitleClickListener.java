/*
 * Handles the subtitle control. It restarts the control bar hide timeout and closes the setup
 * panel if the bar exists, then opens subtitle settings in debug mode or the subtitle dialog
 * otherwise.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ControlSubtitleClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ControlSubtitleClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        if (activity.utils.isDebugMode(activity)) {
            activity.showSubtitleSettings();
            return;
        }

        activity.showSubtitleDialog();
    }
}
