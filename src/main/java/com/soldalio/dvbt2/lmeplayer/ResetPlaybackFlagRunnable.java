package com.soldalio.dvbt2.lmeplayer;

/**
 * Clears playerLaunching so record taps are handled again.
 */
class ResetPlaybackFlagRunnable implements Runnable {
    final PlaybackItemSelectListener parent;

    ResetPlaybackFlagRunnable(PlaybackItemSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.playerLaunching = false;
    }
}
