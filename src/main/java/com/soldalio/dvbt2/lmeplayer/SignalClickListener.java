package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

/**
 * Counts taps on the signal view and, once a count is reached, resumes or pauses playback.
 */
class SignalClickListener implements View.OnClickListener {
	final PlaybackController controller;

	SignalClickListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored and not counted while the feature is unavailable.
		if (this.controller.isFeatureAvailable()) {
			this.controller.scheduleHide();
			this.controller.menuState++;
			Log.i(this.controller.tag, "Signal Clicked: " + this.controller.menuState);
			// A ready activity resumes on any tap and resets the count, so the pause branch needs
			// five taps while not ready.
			if (this.controller.isActivityReady()) {
				this.controller.resumePlayback();
				this.controller.menuState = 0;
			} else if (this.controller.menuState == 5) {
				this.controller.pausePlayback();
				this.controller.menuState = 0;
			}
		}
	}
}
