/*
 * Records the sort tab as the activity's current tab and asks the activity to show it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class SortTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SortTabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.currentTabId = R.id.tab_sort;

        activity.showTab(activity.currentTabId);
    }
}
