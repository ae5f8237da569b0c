package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives the engine's signal and version info text ("info||extra").
 */
public interface InfoListener {
	void onTextMessage(String info);
}
