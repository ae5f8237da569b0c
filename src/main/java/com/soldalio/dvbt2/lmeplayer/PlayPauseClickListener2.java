/*
 * Click handler that toggles mute on the controller and restarts its hide timer. It then refreshes
 * the mute button so the button matches the new state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class PlayPauseClickListener2 implements View.OnClickListener {
	final PlaybackController controller;

	PlayPauseClickListener2(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onClick(View v) {
		this.controller.scheduleHide();
		this.controller.setMute(!this.controller.isMuted(), true);
		this.controller.updateMuteButton();
	}
}
