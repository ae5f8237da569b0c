package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Switches to segment mode 0; clicking the mode that is already active does nothing.
 */
class SegmentZeroClickListener implements View.OnClickListener {
    final MainActivity activity;

    SegmentZeroClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.curTabIndex != 0) {
            activity.curTabIndex = 0;
            activity.selectTab(activity.curTabIndex);
        }
    }
}
