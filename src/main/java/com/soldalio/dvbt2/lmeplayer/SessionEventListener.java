package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives a thumbnail result of a session: the bitmap file or memory name, or null when cancelled.
 */
public interface SessionEventListener {
	void onEvent(SessionListenerRegistry session, String result);
}
