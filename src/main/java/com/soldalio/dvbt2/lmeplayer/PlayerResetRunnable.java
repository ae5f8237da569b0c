package com.soldalio.dvbt2.lmeplayer;

/**
 * Refreshes the control bar
 *
 */
class PlayerResetRunnable implements Runnable {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlayerResetRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does the same as PlayerRefreshRunnable and needs controlBar to be non-null.
        this.activity.controlBar.updateMuteButton();
    }
}
