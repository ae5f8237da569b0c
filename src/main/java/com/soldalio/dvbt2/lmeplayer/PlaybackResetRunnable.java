/*
 * Clears playerLaunching 500 ms after RecordingItemClickListener starts playback, so the next
 * recording tap is accepted again.
 */
package com.soldalio.dvbt2.lmeplayer;

class PlaybackResetRunnable implements Runnable {
    final RecordingItemClickListener owner;

    PlaybackResetRunnable(RecordingItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.playerLaunching = false;
    }
}
