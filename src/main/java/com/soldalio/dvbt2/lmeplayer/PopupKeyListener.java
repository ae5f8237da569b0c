/*
 * Key listener for the region list that returns false for every key, so each key event goes on to
 * the list's default handling.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final RegionListPopup popup;

	PopupKeyListener(RegionListPopup regionListPopup) {
		this.popup = regionListPopup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		return false;
	}
}
