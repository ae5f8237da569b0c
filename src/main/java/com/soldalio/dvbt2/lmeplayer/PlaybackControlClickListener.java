package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The pop-menu button opens the option menu.
 */
class PlaybackControlClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackControlClickListener(PlaybackActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.showOptionMenu();
    }
}
