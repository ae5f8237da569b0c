/*
 * Click handler holding one PlaybackActivity; each click resets its control bar timeout and then
 * moves on to the audio step.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Opens the audio dialog after closing the setup panel.
 */
class ControlMtsClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ControlMtsClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("boxing")
    public void onClick(View v) {
        activity.resetControlBarTimeout();
        // The null check lets the audio dialog open even when no control bar exists.
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showAudioDialog();
    }
}
