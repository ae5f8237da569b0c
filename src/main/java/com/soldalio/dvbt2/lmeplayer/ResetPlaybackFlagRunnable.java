package com.soldalio.dvbt2.lmeplayer;

/**
 * Clears touchDown so record taps are handled again.
 */
class ResetPlaybackFlagRunnable implements Runnable {
    final PlaybackItemSelectListener parent;

    ResetPlaybackFlagRunnable(PlaybackItemSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.touchDown = false;
    }
}
