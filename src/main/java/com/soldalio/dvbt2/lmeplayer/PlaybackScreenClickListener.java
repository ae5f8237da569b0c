/*
 * Holds the playback activity passed in and calls exitActivity on every click, with no check of
 * the player or session state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The return button leaves the playback screen.
 */
class PlaybackScreenClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackScreenClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitActivity();
    }
}
