package com.soldalio.dvbt2.lmeplayer;

/**
 * Service change of a session: onServiceChanging while it is changing, onServiceChanged once it
 * has changed.
 */
public interface ToggleListener {
	void onServiceChanging();

	void onServiceChanged();
}
