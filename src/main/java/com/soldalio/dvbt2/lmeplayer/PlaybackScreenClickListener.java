package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Screen clicks are delegated to the playback activity.
 */
class PlaybackScreenClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackScreenClickListener(PlaybackActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleScreenClick();
    }
}
