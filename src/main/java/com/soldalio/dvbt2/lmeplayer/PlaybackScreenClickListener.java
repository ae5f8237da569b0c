package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The return button leaves the playback screen.
 */
class PlaybackScreenClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackScreenClickListener(PlaybackActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitActivity();
    }
}
