package com.soldalio.dvbt2.lmeplayer;

/**
 * What the player was doing when it was paused from outside (screen off, background), so that it
 * can be resumed.
 */
class PlaybackState {
	boolean resumePending;
	int lastPlayState;
	private final int stoppedState;

	PlaybackState(boolean resumePending, int lastPlayState, int stoppedState) {
		this.resumePending = resumePending;
		this.lastPlayState = lastPlayState;
		this.stoppedState = stoppedState;
	}

	void reset() {
		resumePending = false;
		lastPlayState = stoppedState;
	}
}
