/*
 * Click handler that restarts the hide timer and switches the setup container between visible and
 * gone. A container that is INVISIBLE is left as it is, and a null container is skipped.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class VisibilityToggleListener implements View.OnClickListener {
	final PlaybackController controller;

	VisibilityToggleListener(PlaybackController playbackControls) {
		this.controller = playbackControls;
	}

	@Override
	public void onClick(View v) {
		this.controller.scheduleHide();
		if (this.controller.setupContainer != null) {
			if (this.controller.setupContainer.getVisibility() == View.VISIBLE) {
				this.controller.setupContainer.setVisibility(View.GONE);
			} else if (this.controller.setupContainer.getVisibility() == View.GONE) {
				this.controller.setupContainer.setVisibility(View.VISIBLE);
			}
		}
	}
}
