package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives subtitle text of the session.
 */
public interface TextListener {
	void onText(String text);
}
