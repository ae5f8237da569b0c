/*
 * On each touch event, queues a resume if one is pending, closes the play popup and passes the
 * event to the activity's gesture detector.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * The playback touch listener
 *
 */
class PlaybackTouchListener implements View.OnTouchListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlaybackTouchListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.playbackState.resumePending) {
            // Runs for every event, moves included, so one gesture can queue several resume
            // messages while resumePending stays true.
            this.activity.messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_RESUME_PLAYBACK, 100);
        }
        this.activity.dismissPlayPopup();
        // The detector's result decides whether the event is consumed.
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}
