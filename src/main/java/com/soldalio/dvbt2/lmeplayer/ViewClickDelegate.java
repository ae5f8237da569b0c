/*
 * Click handler that opens the controller's channel list, whichever view was clicked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ViewClickDelegate implements View.OnClickListener {
	final PlaybackController controller;

	ViewClickDelegate(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onClick(View view) {
		this.controller.showChannelList();
	}
}
