/*
 * Seek bar listener for the playback position that treats progress as thousandths of the duration.
 * A drag fetches the duration, shows the time the bar points at, and seeks there on release. While
 * seeking is set, PlaybackHandler2's progress loop does not post again.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.widget.SeekBar;

class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
	final PlaybackController controller;

	SeekProgressListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.controller.progress = progress;
		if (fromUser && this.controller.duration > 0) {
			// Example: progress 250 with a duration of 600000 gives 150000 elapsed and 450000
			// left. The long cast keeps progress times duration from overflowing an int.
			int newTime = (int) (((long) this.controller.progress) * this.controller.duration / 1000);
			this.controller.setTimeText(newTime, this.controller.duration - newTime);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.i(this.controller.tag, "LocSbStart");
		this.controller.cancelHideDelay();
		// Setting seeking stops the 200 ms progress refresh, so the refresh does not move the bar
		// under the finger.
		this.controller.seeking = true;
		// The duration is refreshed only when cipl, the session and its duration value are all
		// present; otherwise the last known value stays.
		if (this.controller.cipl != null && this.controller.session != null && this.controller.session.getValue("duration") != null) {
			this.controller.duration = this.controller.session.getValue("duration");
			Log.i(this.controller.tag, "Duration -- " + this.controller.duration);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i(this.controller.tag, "LocSbStop");
		this.controller.scheduleHide();
		// Uses the same thousandths scale as the time text, e.g. progress 500 of 600000 seeks to
		// 300000.
		this.controller.seekTo((((long) this.controller.duration) * ((long) this.controller.progress)) / 1000);
	}
}
