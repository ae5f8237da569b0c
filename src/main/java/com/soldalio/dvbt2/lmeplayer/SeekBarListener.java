/*
 * One listener shared by all four seek bars of the color dialog. On every progress change it
 * updates the value label of the bar that moved, finding that bar by comparing it against the
 * dialog's fields.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.graphics.Color;
import android.util.Log;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final ColorPickerDialog dialog;
	
	SeekBarListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		String strId = seekBar.getResources().getResourceEntryName(
				seekBar.getId());
		Log.i(getClass().getName(),
				String.format("onProgressChanged --- %s: %d", strId, progress));
		if (seekBar.equals(dialog.alphaBar)) {
			dialog.alphaText.setText(String.valueOf(progress));
		} else if (seekBar.equals(dialog.redBar)) {
			dialog.redText.setText(String.valueOf(progress));
		} else if (seekBar.equals(dialog.greenBar)) {
			dialog.greenText.setText(String.valueOf(progress));
		} else if (seekBar.equals(dialog.blueBar)) {
			dialog.blueText.setText(String.valueOf(progress));
		}
		// Only user drags repaint the preview from all four bars, so changes made by
		// setPreviewColor leave its painting in place; for example, alpha 255, red 255, green 128
		// and blue 0 give 0xFFFF8000.
		if (fromUser) {
			int alpha = dialog.alphaBar.getProgress();
			int r = dialog.redBar.getProgress();
			int g = dialog.greenBar.getProgress();
			int b = dialog.blueBar.getProgress();
			int pickedColor = Color.argb(alpha, r, g, b);
			dialog.previewView.setBackgroundColor(pickedColor);
		}
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
