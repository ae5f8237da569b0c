/*
 * Stops the running channel scan and closes the scan screen on click.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Scan stop click listener
 *
 */
class ScanStopClickListener implements View.OnClickListener {
    final ChannelScanActivity activity;

    /**
     * Constructor
     *
     * @param activity The activity
     */
    ScanStopClickListener(ChannelScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stopping comes first, while the activity is still open.
        this.activity.stopScanOnBack();
        this.activity.finish();
    }
}
