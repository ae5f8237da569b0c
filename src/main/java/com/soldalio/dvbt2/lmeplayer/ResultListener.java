package com.soldalio.dvbt2.lmeplayer;

/**
 * Told when the caption or subtitle tracks of the service changed.
 */
public interface ResultListener {
	void onResult();
}
