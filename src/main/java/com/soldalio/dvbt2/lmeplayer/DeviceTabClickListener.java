/*
 * Records the device tab as the activity's currentTabId, then shows it, so later
 * showTab(currentTabId) calls reopen this tab.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class DeviceTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    DeviceTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentTabId = R.id.tab_device;
        activity.showTab(activity.currentTabId);
    }
}
