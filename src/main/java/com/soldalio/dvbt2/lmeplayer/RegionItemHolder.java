/*
 * Holds one region row's name, flag and standard icon views so that RegionListAdapter.getView can
 * fill a reused row without new lookups.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.ImageView;
import android.widget.TextView;

class RegionItemHolder {
	final RegionListAdapter adapter;
	TextView nameView;
	ImageView flagView;
	ImageView standardFlagView;

	RegionItemHolder(RegionListAdapter regionListAdapter) {
		this.adapter = regionListAdapter;
	}
}
