/*
 * Selects the activity's current tab index again; MainHandler posts it after channel data is
 * loaded.
 */
package com.soldalio.dvbt2.lmeplayer;

class ModeRefreshRunnable implements Runnable {
    final MainHandler owner;

    ModeRefreshRunnable(MainHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.selectTab(owner.activity.curTabIndex);
    }
}
