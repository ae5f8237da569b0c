/*
 * Touch listener that keeps the controls visible while a finger is down and restarts the hide
 * timer when it lifts. It consumes every event, so the view's own touch handling never receives
 * them.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final PlaybackController controller;

	TouchListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.controller.cancelHideDelay();
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			this.controller.scheduleHide();
		}
		return true;
	}
}
