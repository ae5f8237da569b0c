package com.soldalio.dvbt2.lmeplayer;

/**
 * The session's channel listener: CiplContainer forwards the engine's tuner, player and service
 * events of a session to it.
 */
public interface ActivityCallback {
	void onInitEnd(String sessionName, int result);

	void onDeinitEnd(String sessionName, int result);

	void onVideoSizeChanged(int width, int height);

	void onBatteryChanged(PercentValue status);

	void onSignalReport(String quality, String strength);

	void onSignalChanged(String level);

	void onSignalInfo(String info);

	void onFileEnd();

	void onStreamTimeUpdated();

	void onDeviceOpTimeout();

	void onLockUpdating();

	void onUnlockUpdated();

	void onServiceInfoUpdated();

	void onServiceUpdate();

	void onServiceResorting();

	void onVideoInfoReady();

	void onAudioInfoReady();

	void onFirstVideoFrame();

	void onFirstAudioFrame();
}
