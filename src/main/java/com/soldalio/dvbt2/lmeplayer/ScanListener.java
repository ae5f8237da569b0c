package com.soldalio.dvbt2.lmeplayer;

/**
 * Recording events of a session: a new file, no disk space, the file limit, the file finished and
 * a snapshot saved.
 */
public interface ScanListener {
	void onChannelFound(String filePath);

	void onScanError(String filePath);

	void onScanStarted();

	void onScanFinished();

	void onChannelError(String filePath);
}
