/*
 * Listener for the exit dialog's negative button; a click cancels the dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	CancelClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
