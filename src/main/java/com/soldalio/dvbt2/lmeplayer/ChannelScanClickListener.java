/*
 * Forwards every click on its view to the scan activity's onStopClicked, using the activity
 * reference given at construction.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelScanClickListener implements View.OnClickListener {
    final ChannelScanActivity activity;

    ChannelScanClickListener(ChannelScanActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.onStopClicked();
    }
}
