/*
 * Click handler that starts ChannelScanActivity from the scan preparation activity.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class OpenChannelScanClickListener implements View.OnClickListener {
	final ScanPrepareActivity activity;

	OpenChannelScanClickListener(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// This flag stops the current activity from getting its onUserLeaveHint callback when this
		// launch pauses it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.setClass(this.activity, ChannelScanActivity.class);
		this.activity.startActivity(intent);
	}
}
