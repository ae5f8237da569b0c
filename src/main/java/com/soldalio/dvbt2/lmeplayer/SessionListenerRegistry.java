/*
 * Holds one CiplSession and its name together with thirteen listener slots, one for each kind of
 * session event. Every setter overwrites its slot, and passing null empties it. Because a slot
 * holds only one listener, screens such as ScanPrepareActivity fill the channel slot on resume and
 * clear it on pause, so it does not keep pointing at a paused screen.
 */
package com.soldalio.dvbt2.lmeplayer;

import com.soldalio.cipl.CiplSession;

/**
 * One engine session and the listeners that CiplContainer hands that session's events to. A null
 * listener drops its events.
 */
public class SessionListenerRegistry {
	/**
	 * No method here sets session or sessionName; both stay null until assigned directly.
	 */
	public CiplSession session = null;
	public String sessionName = null;
	ActivityCallback channelListener = null;
	StatusListener statusListener = null;
	CompletionListener completionListener = null;
	ProgramUpdateListener programUpdateListener = null;
	TextListener textListener = null;
	ResultListener resultListener = null;
	SessionEventListener sessionEventListener = null;
	ToggleListener toggleListener = null;
	ScanListener scanListener = null;
	StateListener stateListener = null;
	InfoListener infoListener = null;
	MessageListener messageListener = null;
	DataListener dataListener = null;

	/**
	 * Single slot: if a second screen registers, it replaces the first, and a later null from the
	 * first screen clears the second screen's registration as well.
	 */
	public void setChannelListener(ActivityCallback listener) {
		channelListener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setProgramUpdateListener(ProgramUpdateListener listener) {
		programUpdateListener = listener;
	}

	public void setTextListener(TextListener listener) {
		textListener = listener;
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}

	public void setSessionEventListener(SessionEventListener listener) {
		sessionEventListener = listener;
	}

	public void setToggleListener(ToggleListener listener) {
		toggleListener = listener;
	}

	public void setScanListener(ScanListener listener) {
		scanListener = listener;
	}

	public void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setMessageListener(MessageListener listener) {
		messageListener = listener;
	}

	public void setDataListener(DataListener listener) {
		dataListener = listener;
	}
}
