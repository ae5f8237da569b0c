package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * All control-button clicks are delegated to the activity.
 */
class PlaybackControlClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackControlClickListener(PlaybackActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleControlClick();
    }
}
