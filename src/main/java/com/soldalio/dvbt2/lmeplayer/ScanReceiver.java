/*
 * Broadcast receiver for ChannelScanActivity. It logs each action it receives along with the
 * context, then sorts the action into three cases: screen on or resume from background, screen
 * off, and enter background.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScanReceiver extends BroadcastReceiver {
	
	final ChannelScanActivity activity;
	
	ScanReceiver(ChannelScanActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("ChannelScanActivity", "[ChannelScanActivity] receive action:"
				+ action + " context:" + context);
		// BaseActivity sends the resume-from-background and enter-background actions from onResume
		// and onStop.
		if (action.equals(Intent.ACTION_SCREEN_ON)
				|| action.equals("com.soldalio.resumefrombackground")) {

		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

		} else if (action.equals("com.soldalio.enterbackground")) {

		}
	}
}
