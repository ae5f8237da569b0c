package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Despite its name, this button opens the battery dialog after closing the setup panel.
 */
class RecordClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    RecordClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showBatteryDialog();
    }
}
