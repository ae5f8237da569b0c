/*
 * Click handler holding one PlaybackActivity, whose control bar timeout it resets on every click
 * before the decoder step.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Opens the decoder dialog after closing the setup panel.
 */
class ControlHwDecoderClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ControlHwDecoderClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        // A null controlBar skips the hiding step and the decoder dialog still opens.
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showDecoderDialog();
    }
}
