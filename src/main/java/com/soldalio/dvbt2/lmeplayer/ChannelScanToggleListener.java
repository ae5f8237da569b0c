/*
 * Each click inverts the scan activity's isDvbtSignal flag in place; no view or stored setting is
 * touched here.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelScanToggleListener implements View.OnClickListener {
    final ChannelScanActivity activity;

    ChannelScanToggleListener(ChannelScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isDvbtSignal = !activity.isDvbtSignal;
    }
}
