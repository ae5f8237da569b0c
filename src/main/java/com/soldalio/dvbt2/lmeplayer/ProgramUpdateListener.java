package com.soldalio.dvbt2.lmeplayer;

/**
 * Told when the programme guide data of the live session changed.
 */
public interface ProgramUpdateListener {
	void onProgramUpdated();
}
