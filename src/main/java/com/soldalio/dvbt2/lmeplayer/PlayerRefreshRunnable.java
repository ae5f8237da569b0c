package com.soldalio.dvbt2.lmeplayer;

/**
 * Refreshes the control bar
 *
 */
class PlayerRefreshRunnable implements Runnable {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlayerRefreshRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Needs controlBar to be non-null when it runs.
        this.activity.controlBar.updateMuteButton();
    }
}
