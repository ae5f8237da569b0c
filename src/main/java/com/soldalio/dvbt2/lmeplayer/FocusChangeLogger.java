/*
 * Focus listener that only logs, under the controller's tag, whether the view gained or lost
 * focus; it changes no state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

class FocusChangeLogger implements View.OnFocusChangeListener {
	final PlaybackController controller;

	FocusChangeLogger(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(this.controller.tag, "[ListChannel] hasFocus:" + hasFocus);
	}
}
