/*
 * Seek bar listener that drives the volume. Touching the bar unmutes and keeps the controls
 * visible. Each change restarts the hide timer and applies the new volume.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.SeekBar;

class PositionSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlaybackController controller;

	PositionSeekListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.controller.scheduleHide();
		// While muted, moves are not applied. Otherwise the bar is set back to whatever setVolume
		// returns, and that value is also kept as curVolume.
		if (!this.controller.isMuted()) {
			this.controller.curVolume = this.controller.setVolume(seekBar.getProgress());
			this.controller.volumeSeekBar.setProgress(this.controller.curVolume);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.controller.cancelHideDelay();
		// Unmuting on touch is needed because onProgressChanged skips the volume change while
		// muted.
		this.controller.setMute(false, true);
		this.controller.updateMuteButton();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
