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
        // ACTION_DOWN and ACTION_MOVE both keep the control bar on screen
        // while touched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && this.activity.controlBar != null) {
            this.activity.controlBar.cancelHideDelay();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && this.activity.controlBar != null) {
            this.activity.controlBar.cancelHideDelay();
        }
        // ACTION_UP restarts the hide timeout; it does not check controlBar for null.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.activity.resetControlBarTimeout();
        }
        // Returning false leaves the event unconsumed, so other handlers still get the touch.
        return false;
    }
}
