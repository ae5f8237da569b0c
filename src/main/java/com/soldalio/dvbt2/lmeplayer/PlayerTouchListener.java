package com.soldalio.dvbt2.lmeplayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Player touch listener
 *
 */
class PlayerTouchListener implements View.OnTouchListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlayerTouchListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masked action 0 is ACTION_DOWN and 2 is ACTION_MOVE; both keep the control bar on screen
        // while touched.
        if (event.getActionMasked() == 0 && this.activity.controlBar != null) {
            this.activity.controlBar.cancelHideDelay();
        }
        if (event.getActionMasked() == 2 && this.activity.controlBar != null) {
            this.activity.controlBar.cancelHideDelay();
        }
        // ACTION_UP restarts the hide timeout; it does not check controlBar for null.
        if (event.getActionMasked() == 1) {
            this.activity.resetControlBarTimeout();
        }
        // Returning false leaves the event unconsumed, so other handlers still get the touch.
        return false;
    }
}
