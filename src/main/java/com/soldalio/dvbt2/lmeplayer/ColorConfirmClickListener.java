/*
 * Confirm-button listener. It builds an ARGB color from the four seek bars' progress, each 0 to
 * 255. If a callback is set, it passes that color and the target view to it, and in every case it
 * dismisses the dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.graphics.Color;
import android.view.View;

class ColorConfirmClickListener implements View.OnClickListener {
	
	final ColorPickerDialog dialog;
	
	ColorConfirmClickListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (null != dialog.callback) {
			final int alpha = dialog.alphaBar.getProgress();
			final int r = dialog.redBar.getProgress();
			final int g = dialog.greenBar.getProgress();
			final int b = dialog.blueBar.getProgress();
			final int pickedColor = Color.argb(alpha, r, g, b);
			dialog.callback.onColorConfirmed(dialog.targetView, pickedColor);
		}
		dialog.dismiss();
	}
}
