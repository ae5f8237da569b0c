/*
 * When the exit dialog appears, this moves focus to its negative button, so a key press on the
 * focused button declines.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class ExitDialogShowListener implements DialogInterface.OnShowListener {
	
	final BaseActivity activity;
	
	ExitDialogShowListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onShow(DialogInterface dialog) {
		activity.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
				.requestFocus();
	}
}
