/*
 * Listener for the OK button of BaseActivity's update-result dialog; it calls the activity's
 * onDialogDismissed hook.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	DismissClickListener2(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogDismissed();
	}
}
