/*
 * Key listener that logs every key event and passes only key-down actions to the controller's
 * onKeyDown. Key-up and other actions return false, so they are left unconsumed for other
 * handlers.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class KeyEventListener implements View.OnKeyListener {
	final PlaybackController controller;

	KeyEventListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.i(this.controller.tag, "onKey -- keyCode1: " + keyCode + ", event: " + event);
		return event.getAction() == KeyEvent.ACTION_DOWN ? this.controller.onKeyDown(v, keyCode, event) : false;
	}
}
