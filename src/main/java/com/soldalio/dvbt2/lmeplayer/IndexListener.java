package com.soldalio.dvbt2.lmeplayer;

/**
 * Told the colour picked on the colour wheel.
 */
public interface IndexListener {
	void onColorChanged(int color);
}
