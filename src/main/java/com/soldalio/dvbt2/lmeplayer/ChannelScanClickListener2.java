/*
 * Click handler that moves the channel scan activity on by calling its openNextScreen, whichever
 * view was clicked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelScanClickListener2 implements View.OnClickListener {
	final ChannelScanActivity activity;

	ChannelScanClickListener2(ChannelScanActivity channelScanActivity) {
		this.activity = channelScanActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openNextScreen();
	}
}
