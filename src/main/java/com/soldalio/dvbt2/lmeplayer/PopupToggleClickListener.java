/*
 * Click handler that opens the activity's country popup when it is not showing. A click while the
 * popup is open does nothing, so this listener never closes it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class PopupToggleClickListener implements View.OnClickListener {
	final ScanPrepareActivity activity;

	PopupToggleClickListener(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void onClick(View v) {
		if (!this.activity.countryPopup.isShowing()) {
			this.activity.countryPopup.show();
		}
	}
}
