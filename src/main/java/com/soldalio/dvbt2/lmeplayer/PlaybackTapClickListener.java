/*
 * Handles a click by queueing a resume when one is pending, then closing the play popup.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The playback tap click listener
 *
 */
class PlaybackTapClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlaybackTapClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.playbackState.resumePending) {
            // PMSG_RESUME_PLAYBACK arrives through messageHandler 100 ms later, after
            // dismissPlayPopup below has already run.
            this.activity.messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_RESUME_PLAYBACK, 100);
        }
        this.activity.dismissPlayPopup();
    }
}
