/*
 * Handles a tap on a row of the country popup. It closes the popup and moves focus to the scan
 * button. It saves the country's display name and raw name, shows the display name and clears the
 * channel table.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;

class RegionItemClickListener implements AdapterView.OnItemClickListener {
	final ScanPrepareActivity activity;

	RegionItemClickListener(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.countryPopup.isShowing()) {
			this.activity.countryPopup.dismiss();
		}
		this.activity.scanButton.requestFocus();
		// The position is looked up in activity.countryList, so that list must match the rows the
		// popup shows.
		ServiceEntry region = (ServiceEntry) this.activity.countryList.get(position);
		// The shown name comes from the region's nameResId resource, while the stored scan region is
		// the raw name.
		this.activity.pendingName = PlayerDataContainer.getResourceString(this.activity, region.nameResId);
		this.activity.utils.setScanRegion(this.activity, region.name);
		this.activity.chooseText.setText(this.activity.pendingName);
		this.activity.utils.clearChannelTable();
	}
}
