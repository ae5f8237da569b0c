/*
 * Forwards colors chosen on the color picker view to the dialog, which moves its preview and seek
 * bars.
 */
package com.soldalio.dvbt2.lmeplayer;

class ColorChangeAdapter implements IndexListener {
	
	final ColorPickerDialog dialog;
	
	ColorChangeAdapter(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onColorChanged(int colorInt) {
		dialog.setPreviewColor(colorInt);
	}
}
