package com.soldalio.dvbt2.lmeplayer;

/**
 * The clock text updater
 *
 */
class ClockTextUpdater implements Runnable {
    final ClockUpdateThread clock;

    /**
     * Initialize instance variable
     *
     * @param clock The clock update thread
     */
    ClockTextUpdater(ClockUpdateThread clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        // Runs on the handler's thread and shows the time last written by the clock thread.
        this.clock.activity.recTimeDisplay.setText(this.clock.activity.recordTime);
    }
}
