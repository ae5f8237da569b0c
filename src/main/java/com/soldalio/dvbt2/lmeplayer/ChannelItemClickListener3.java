/*
 * Handles a tap on a row of the activity's region popup: it closes the popup if it is open, then
 * saves that row's raw name as the scan region through the activity's utils.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener3 implements AdapterView.OnItemClickListener {
	final ScanPrepareActivity activity;

	ChannelItemClickListener3(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.regionPopup.isShowing()) {
			this.activity.regionPopup.dismiss();
		}
		// The position is looked up in activity.items, so that list must hold the popup's
		// ServiceEntry rows in the same order.
		ServiceEntry region = (ServiceEntry) this.activity.items.get(position);
		this.activity.utils.setScanRegion(this.activity, region.name);
	}
}
