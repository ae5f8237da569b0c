/*
 * Runs EPG screen updates on the handler's thread, chosen by message code: 1 selects the current
 * channel, 2 shows the progress view, 3 and 11 reload events for the selected day, and 12 reloads
 * the channel list after service info changes. Any other code only reaches the base handler.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class EpgHandler extends Handler {
	final EpgActivityEx activity;

	EpgHandler(EpgActivityEx activityex) {
		activity = activityex;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				// Cases 1, 3 and 11 need a non-empty channel adapter because the current channel's
				// position is used as an index into it.
				if (activity.channelAdapter.getCount() != 0) {
					int position = activity.utils
							.findChannelPosition(activity.utils.getCurrentChannel());
					activity.selectChannel(position);
					activity.channelList.setSelection(position);
					activity.showPresentEvent();
				}
				break;
			case 2:
				if (activity.updateProgress != null) {
					activity.updateProgress.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Unlike case 11, this also refreshes the date label before reloading the events.
				if (activity.channelAdapter.getCount() != 0) {
					activity.updateDateText(activity.selectedCalendar);
					int position = activity.utils
							.findChannelPosition(activity.utils.getCurrentChannel());
					ChannelItem channelitem = (ChannelItem) activity.channelAdapter
							.getItem(position);
					activity.loadEvents(activity.selectedCalendar, channelitem);
				}
				break;
			case 11:
				if (activity.channelAdapter.getCount() != 0) {
					int position = activity.utils
							.findChannelPosition(activity.utils.getCurrentChannel());
					ChannelItem channelitem = (ChannelItem) activity.channelAdapter
							.getItem(position);
					Log.i("EpgActivityEx",
							"===> refresh event info, ch: " + channelitem.name);
					activity.loadEvents(activity.selectedCalendar, channelitem);
				}
				break;
			case 12:
				Log.d("EpgActivityEx", "PGD_ServiceInfoUpdated");
				// The cache path is set before storeScan, and only afterwards is the channel list
				// read again, pushed to the adapter and redrawn.
				String cacheDir = activity.utils.getTvCacheDir();
				activity.session.setCachePath(cacheDir);
				activity.session.storeScan();
				ArrayList channels = activity.utils
						.getChannelList(104);
				activity.channelAdapter.setItems(channels);
				activity.channelAdapter.notifyDataSetChanged();
				break;
		}
		super.handleMessage(message);
	}
}
