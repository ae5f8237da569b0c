package com.soldalio.dvbt2.lmeplayer;

import android.os.SystemClock;
import android.widget.AdapterView;

/**
 * Item click listener whose subclasses act only on clicks that come at least 500 ms after the
 * last accepted one, so a double tap opens one dialog.
 */
abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
	private static final long MIN_INTERVAL = 500;
	private long lastClickTime = -MIN_INTERVAL;

	boolean isValidClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime < MIN_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
