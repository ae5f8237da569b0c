package com.soldalio.dvbt2.lmeplayer;

/**
 * Scan progress, or the end of the scan when finished is true.
 */
public interface StatusListener {
	void onStatusChanged(boolean finished, int percent, int frequency, boolean locked, int channelsFound);
}
