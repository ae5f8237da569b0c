/*
 * Click handler that closes the scan preparation activity by calling finish on it, whichever view
 * was clicked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ScanPrepareActivity activity;

	FinishClickListener(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
