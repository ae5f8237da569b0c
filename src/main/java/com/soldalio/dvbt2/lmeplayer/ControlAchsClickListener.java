/*
 * Click handler tied to one PlaybackActivity; every click first resets that activity's control bar
 * timeout.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Opens the achs dialog after closing the setup panel.
 */
class ControlAchsClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ControlAchsClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        // controlBar may be null, and then the dialog opens without hiding a setup panel.
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showAchsDialog();
    }
}
