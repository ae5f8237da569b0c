/*
 * Starts a manual channel scan. It reads the selected frequency, bandwidth and frontend from the
 * three spinners and launches ChannelScanActivity with them as extras.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class ManualScanClickListener implements View.OnClickListener {
    final MainActivity activity;

    ManualScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The values are sent as the items' text, so the scan screen receives strings. A spinner
        // with no selected item makes toString throw here.
        String freq = activity.freqSpinner.getSelectedItem().toString();
        String bw = activity.bandwidthSpinner.getSelectedItem().toString();
        String frontend = activity.frontendSpinner.getSelectedItem().toString();

        Log.i(MainActivity.TAG, "manual scan --- freq: " + freq + ", bw: " + bw + ", frontend: "
                + frontend);

        Intent intent = new Intent();
        intent.putExtra("isManualScan", true);
        intent.putExtra("frequency", freq);
        intent.putExtra("bandWidth", bw);
        intent.putExtra("frontend", frontend);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, ChannelScanActivity.class);
        // Request code 2 identifies this scan when its result comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 2);
    }
}
