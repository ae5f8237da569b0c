/*
 * Switches to the restore tab, storing it as currentTabId before showTab so later redraws of the
 * current tab return to it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class RestoreTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    RestoreTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentTabId = R.id.tab_restore;
        activity.showTab(activity.currentTabId);
    }
}
