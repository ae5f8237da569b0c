package com.soldalio.dvbt2.lmeplayer;

/**
 * Parental control: onParentalBlock when the service is blocked, onParentalPass when it may play
 * again.
 */
public interface StateListener {
	void onParentalPass();

	void onParentalBlock();
}
