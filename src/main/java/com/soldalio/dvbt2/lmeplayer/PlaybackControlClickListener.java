/*
 * Holds the playback activity passed in and sends each click straight to showOptionMenu, without
 * resetting the control-bar timeout as other handlers do.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The pop-menu button opens the option menu.
 */
class PlaybackControlClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackControlClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showOptionMenu();
    }
}
