/*
 * Runnable that clears the activity's playerLaunching flag, reopening the guard that blocks a
 * second player launch.
 */
package com.soldalio.dvbt2.lmeplayer;

class BusyResetTask implements Runnable {
    final ChannelItemClickListener owner;

    BusyResetTask(ChannelItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.playerLaunching = false;
    }
}
