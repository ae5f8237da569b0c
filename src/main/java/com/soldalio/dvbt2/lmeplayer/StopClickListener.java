package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Despite its name, this button opens the audio dialog after closing the setup panel.
 */
class StopClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    StopClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("boxing")
    public void onClick(View v) {
        activity.resetControlBarTimeout();
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showAudioDialog();
    }
}
