package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

/**
 * Counts taps on the signal view and, once a count is reached, shows or hides the signal status.
 */
class SignalClickListener implements View.OnClickListener {
	final PlaybackController controller;

	SignalClickListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored and not counted while the feature is unavailable.
		if (this.controller.isSignalStatusEnabled()) {
			this.controller.scheduleHide();
			this.controller.signalClickCount++;
			Log.i(this.controller.tag, "Signal Clicked: " + this.controller.signalClickCount);
			// A shown signal status hides on any tap and resets the count, so showing it needs
			// five taps while hidden.
			if (this.controller.isSignalStatusShown()) {
				this.controller.hideSignalStatus();
				this.controller.signalClickCount = 0;
			} else if (this.controller.signalClickCount == 5) {
				this.controller.showSignalStatus();
				this.controller.signalClickCount = 0;
			}
		}
	}
}
