package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Shows the signal panel only when a source and player exist and the state is 3.
 */
class PlaybackModeClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackModeClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The hide timer restarts even when the click is then ignored.
        this.activity.resetControlBarTimeout();
        if (this.activity.cipl == null) {
            return;
        }
        if (this.activity.session != null) {
            switch (this.activity.playState) {
                case 3:
                    this.activity.showSignalPanel();
                    return;
                default:
                    return;
            }
        }
    }
}
