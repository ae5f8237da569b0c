package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives subtitle bitmaps (ARGB pixels) and the clearing of the subtitle.
 */
public interface DataListener {
	void onData(int[] pixels, int width, int height);

	void onClear();
}
