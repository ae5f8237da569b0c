package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a scan or playback screen is in front.
 */
class WakeLockHelper {
	private PowerManager.WakeLock wakeLock = null;

	void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "lmeplayer:screen");
		}
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
