/*
 * Moves the EPG's selected day one day back, updates the date label and reloads events for the
 * current channel.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

import java.util.Calendar;

class PrevDayClickListener implements android.view.View.OnClickListener {
	final EpgActivityEx activity;

	PrevDayClickListener(EpgActivityEx activityex) {
		activity = activityex;
	}

	@Override
	public void onClick(View view) {
		// Skipped when there are no channels, because the current channel's position indexes the
		// adapter; Calendar.add rolls back over month and year starts.
		if (activity.channelAdapter.getCount() != 0) {
			activity.selectedCalendar.add(Calendar.DAY_OF_MONTH, -1);
			activity.updateDateText(activity.selectedCalendar);
			int i = activity.utils.findChannelPosition(activity.utils
					.getCurrentChannel());
			ChannelItem channelitem = (ChannelItem) activity.channelAdapter
					.getItem(i);
			activity.loadEvents(activity.selectedCalendar, channelitem);
		}
	}
}
