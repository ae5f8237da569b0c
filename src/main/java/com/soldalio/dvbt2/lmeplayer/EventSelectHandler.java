package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class EventSelectHandler implements EventSelectCallback {
	final EpgActivityEx activity;

	EventSelectHandler(EpgActivityEx activityex) {
		activity = activityex;
	}

	@Override
	public void onStyleEventItem(View view, int position, ChannelInfo event) {
		// The present flag marks the current event, the same flag
		// EventAdapter.getCurrentEventIndex looks for. List focus picks the variant.
		if (event.present) {
			if (activity.eventList.isFocused()) {
				view.setBackgroundResource(R.drawable.epgex_event_listitem_bg_select);
			} else {
				view.setBackgroundResource(R.drawable.epgex_eventlist_focus);
			}
		} else if (activity.eventList.isFocused()) {
			view.setBackgroundResource(R.drawable.epgex_event_listitem_bg);
		} else {
			view.setBackgroundResource(R.drawable.epgex_event_listitem_bg_nofocus);
		}
	}
}
