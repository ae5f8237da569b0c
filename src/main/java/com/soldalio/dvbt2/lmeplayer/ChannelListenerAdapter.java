/*
 * Passes each text from the session's text listener to updateScanRegion, and skips it while the
 * activity's utils is still null.
 */
package com.soldalio.dvbt2.lmeplayer;

class ChannelListenerAdapter implements TextListener {
 
	private final BaseActivity activity;

	ChannelListenerAdapter(BaseActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onText(String text) {
		if(null != activity.utils) {
			activity.utils.updateScanRegion(activity, text); 
		}
	}
}
