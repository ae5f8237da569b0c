/*
 * Confirm-button listener for the exit dialog: it sends the app's exit broadcast through the
 * activity, then dismisses the dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.content.Intent;

class ExitClickListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	ExitClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("com.soldalio.exitapp");
		activity.sendBroadcast(intent);
		dialog.dismiss();
	}
}
