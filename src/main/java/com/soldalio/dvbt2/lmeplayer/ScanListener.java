package com.soldalio.dvbt2.lmeplayer;

/**
 * Recording events of a session: a new file, no disk space, the file limit, the file finished and
 * a snapshot saved.
 */
public interface ScanListener {
	void onRecordFileCreated(String filePath);

	void onNoDiskSpace(String filePath);

	void onFileLimitReached();

	void onRecordFileFinished();

	void onSnapshotSaved(String filePath);
}
