/*
 * Passes gestures from a GestureDetector to the playback controller. A down starts volume touch
 * tracking, a scroll adjusts the volume, and a single tap hides the controls. A fling is handed to
 * the hosting PlaybackActivity so it can switch. Show-press and long-press are ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener {
	final PlaybackController controller;

	GestureListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return this.controller.onVolumeTouchStart(e);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(this.controller.tag, "PlaybackControl+++++++++++++++++++onSingleTapUp+" + e.getAction());
		this.controller.hide();
		// The tap is always reported as consumed, after the controls are hidden.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return this.controller.onVolumeScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Fling switching works only when the controller's context is a PlaybackActivity; in any
		// other context the fling is reported as not handled.
		if (this.controller.context == null || !(this.controller.context instanceof PlaybackActivity)) {
			return false;
		}
		return ((PlaybackActivity) this.controller.context).onFlingSwitch(e1, e2, velocityX, velocityY);
	}
}
