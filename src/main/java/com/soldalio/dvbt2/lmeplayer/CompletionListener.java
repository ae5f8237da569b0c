package com.soldalio.dvbt2.lmeplayer;

/**
 * Told when the session's file reaches its end.
 */
public interface CompletionListener {
	void onComplete();
}
