/*
 * Caches the two text views of an event row so recycled rows skip lookups.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.TextView;

class EventViewHolder {
	final EventAdapter adapter;
	TextView startTimeView;
	TextView infoView;

	EventViewHolder(EventAdapter eventadapter) {
		adapter = eventadapter;
	}
}
