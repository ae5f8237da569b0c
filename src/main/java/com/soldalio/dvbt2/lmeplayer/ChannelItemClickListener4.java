/*
 * Forwards a click on a channel row to the EPG activity, which selects the channel at the clicked
 * position.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener4 implements AdapterView.OnItemClickListener {
	final EpgActivityEx activity;

	ChannelItemClickListener4(EpgActivityEx activityex) {
		activity = activityex;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		activity.channelAdapter.getItem(position);
		// The position is the adapter index of the clicked row and is passed on unchanged.
		activity.selectChannel(position);
	}
}
