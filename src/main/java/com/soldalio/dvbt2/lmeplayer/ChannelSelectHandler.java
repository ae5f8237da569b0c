/*
 * Chooses a channel row background from two facts, whether the row is the current channel and
 * whether the channel list holds focus, giving four possible drawables.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelSelectHandler implements OnItemActionListener {
	final EpgActivityEx activity;

	ChannelSelectHandler(EpgActivityEx activityex) {
		activity = activityex;
	}

	@Override
	public void onItemAction(View view, int position) {
		// The current channel's position is looked up again on every call, so a change of current
		// channel shows on the next redraw.
		if (position == activity.utils
				.findChannelPosition(activity.utils.getCurrentChannel())) {
			if (activity.channelList.isFocused()) {
				view.setBackgroundResource(R.drawable.epgex_channel_listitem_bg_select);
			} else {
				view.setBackgroundResource(R.drawable.epgex_channellist_focus);
			}
		} else if (activity.channelList.isFocused()) {
			view.setBackgroundResource(R.drawable.epgex_channel_listitem_bg);
		} else {
			view.setBackgroundResource(R.drawable.epgex_channel_listitem_bg_nofocus);
		}
	}
}
