package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Despite its name, this button opens the decoder dialog after closing the setup panel.
 */
class ChannelDownClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    ChannelDownClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resetControlBarTimeout();
        if (activity.controlBar != null) {
            activity.controlBar.hideSetup();
        }
        activity.showDecoderDialog();
    }
}
