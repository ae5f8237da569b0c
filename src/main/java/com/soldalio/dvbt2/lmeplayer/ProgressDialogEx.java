package com.soldalio.dvbt2.lmeplayer;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while the tuner initialises.
 */
class ProgressDialogEx extends ProgressDialog {
	ProgressDialogEx(Context context) {
		super(context);
	}
}
