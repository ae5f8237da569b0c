/*
 * Opens segment 2. It first sets from config which of its tabs are visible, then shows the last
 * chosen tab and focuses the first visible one. A tap while segment 2 is already current does
 * nothing.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class SegmentTwoClickListener implements View.OnClickListener {
    final MainActivity activity;

    SegmentTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean visible = true;
        if (activity.curTabIndex != 2) {
            visible = !ConfigLoader.getDisableChSort();
            activity.setSortTabVisible(visible);
            // The parental tab needs parental enabled and tuner type 2; any other tuner type hides
            // it whatever the config says.
            if (!ConfigLoader.getDisableParental() &&
                    CiplContainer.getTunerType() == 2) {
                visible = true;
            } else {
                visible = false;
            }
            activity.setParentalTabVisible(visible);
            visible = !ConfigLoader.getDisableNowBtn();
            activity.setDeviceTabVisible(visible);
            visible = ConfigLoader.getShowRestoreInTabPage();
            activity.setRestoreTabVisible(visible);
            activity.curTabIndex = 2;
            // showTab runs before selectTab, so the segment opens on the previously chosen tab.
            activity.showTab(activity.currentTabId);
            activity.selectTab(activity.curTabIndex);
            int firstFocusId = activity.findFirstVisibleTab();
            // 0 means no tab is visible, so focus is left where it was.
            if (firstFocusId != 0) {
                activity.findViewById(firstFocusId).requestFocus();
            }
        }
    }
}
