/*
 * Click handler tied to one PlaybackActivity; each click resets the control bar timeout before
 * anything else.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Opens the battery dialog after closing the setup panel.
 */
class ControlBatteryClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ControlBatteryClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        // With no control bar there is no setup panel to hide, so only the dialog opens.
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showBatteryDialog();
    }
}
