package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives DSMCC messages ("key:value") of the interactive service.
 */
public interface MessageListener {
	void onInfo(String message);
}
