package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Despite its name, this button opens the achs dialog after closing the setup panel.
 */
class ChannelUpClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ChannelUpClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showAchsDialog();
    }
}
