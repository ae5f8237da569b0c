/*
 * Shows the encrypted-channel notice in the activity's unsupported-video text view and schedules a
 * message that clears it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Shows the encrypted channel notice
 *
 */
class EncryptedChannelRunnable implements Runnable {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    EncryptedChannelRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.videoNotSupportedText != null) {
            this.activity.videoNotSupportedText.setText(R.string.str_encrypted_channel);
            this.activity.videoNotSupportedText.setVisibility(View.VISIBLE);
        }
        // Sent even when the text view is null, so PMSG_NOT_SUPPORTED_CLEARED always reaches the
        // handler 10,000 ms, or 10 seconds, later.
        this.activity.messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_NOT_SUPPORTED_CLEARED, 10000);
    }
}
