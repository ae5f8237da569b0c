/*
 * Records the scan tab as the activity's current tab and asks the activity to show it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ScanTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    ScanTabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.currentTabId = R.id.tab_scan;
        activity.showTab(activity.currentTabId);
    }
}
