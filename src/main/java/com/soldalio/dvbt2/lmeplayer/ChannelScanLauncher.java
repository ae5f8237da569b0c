/*
 * Opens ChannelScanActivity for a result with request code 1, so MainActivity receives the
 * outcome. FLAG_ACTIVITY_NO_USER_ACTION keeps the switch from raising onUserLeaveHint.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class ChannelScanLauncher implements View.OnClickListener {
    final MainActivity activity;

    ChannelScanLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, ChannelScanActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
