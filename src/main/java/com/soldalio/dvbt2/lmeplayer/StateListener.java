package com.soldalio.dvbt2.lmeplayer;

/**
 * Parental control: onEnd when the service is blocked, onBegin when it may play again.
 */
public interface StateListener {
	void onBegin();

	void onEnd();
}
