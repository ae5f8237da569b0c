/*
 * Selects segment 1 with selectTab only when it is not already current, so repeated taps do
 * nothing.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class SegmentOneClickListener implements View.OnClickListener {
    final MainActivity activity;

    SegmentOneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.curTabIndex != 1) {
            activity.curTabIndex = 1;
            activity.selectTab(activity.curTabIndex);
        }
    }
}
