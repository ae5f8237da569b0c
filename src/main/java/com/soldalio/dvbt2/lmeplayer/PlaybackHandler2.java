/*
 * Message handler for the playback controller. Messages 1 and 3 hide the controls. Message 2
 * refreshes the progress and posts itself again every 200 ms.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler2 extends Handler {
	final PlaybackController controller;

	PlaybackHandler2(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.controller.hide();
			return;
		case 2:
			this.controller.updateProgress();
			// The loop stops on its own when a seek starts or the popup closes, so another message
			// 2 must be sent to restart it.
			if (!this.controller.seeking && this.controller.popupWindow.isShowing()) {
				sendMessageDelayed(obtainMessage(2), 200);
				return;
			}
			return;
		case 3:
			this.controller.hide();
			return;
		default:
			return;
		}
	}
}
