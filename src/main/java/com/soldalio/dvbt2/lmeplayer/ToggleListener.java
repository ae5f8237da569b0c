package com.soldalio.dvbt2.lmeplayer;

/**
 * Service change of a session: onEnable while it is changing, onDisable once it has changed.
 */
public interface ToggleListener {
	void onEnable();

	void onDisable();
}
