/*
 * Receives recording and snapshot callbacks and forwards most of them to the activity's
 * messageHandler. Start messages carry the new file path in obj; stop messages carry an nType and
 * a path in a Bundle. When messageHandler is null the messages are dropped, and snapshots only
 * update recordedFileInfo.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Bundle;
import android.os.Message;

/**
 * The media event listener
 *
 */
class MediaEventHandler implements ScanListener {
    final PlaybackActivity activity;

    /**
     * Initialize the instance variable
     *
     * @param activity The activity
     */
    MediaEventHandler(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileLimitReached() {
        // Message 23 is shared with onNoDiskSpace; nType 1 with an empty path marks the file limit,
        // nType 0 no disk space.
        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_STOP_RECORDING;
        Bundle bundle = new Bundle();
        bundle.clear();
        bundle.putInt("nType", 1);
        bundle.putString("path", "");
        msg.setData(bundle);
        // With no handler the stop request is lost rather than queued.
        if (this.activity.messageHandler != null) {
            this.activity.messageHandler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onRecordFileFinished() {
    }

    @Override
    public void onRecordFileCreated(String szFilePath) {
        if (this.activity.messageHandler != null) {
            Message msg = new Message();
            msg.what = PlaybackHandler.PMSG_START_RECORDING;
            // The handler receives the created file's path as msg.obj.
            msg.obj = szFilePath;
            this.activity.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSnapshotSaved(String szFilePath) {
        // Only a thumbnail that is already set is replaced, and only by a path containing ".bmp";
        // other snapshot paths are ignored.
        if (szFilePath != null && this.activity.recordedFileInfo != null && this.activity.recordedFileInfo.thumbnail != null && szFilePath.contains(".bmp")) {
            this.activity.recordedFileInfo.thumbnail = szFilePath;
        }
    }

    @Override
    public void onNoDiskSpace(String szFilePath) {
        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_STOP_RECORDING;
        // The path goes in both obj and the Bundle, unlike the file-limit case, which sends an
        // empty path.
        msg.obj = szFilePath;
        Bundle bundle = new Bundle();
        bundle.clear();
        bundle.putInt("nType", 0);
        bundle.putString("path", szFilePath);
        msg.setData(bundle);
        if (this.activity.messageHandler != null) {
            this.activity.messageHandler.sendMessageDelayed(msg, 0);
        }
    }
}
