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
    public void onScanStarted() {
        // Message 23 is shared with onScanError; nType 1 with an empty path marks a start, nType 0
        // marks an error.
        Message msg = new Message();
        msg.what = 23;
        Bundle bundle = new Bundle();
        bundle.clear();
        bundle.putInt("nType", 1);
        bundle.putString("path", "");
        msg.setData(bundle);
        if (this.activity.messageHandler != null) {
            // A delay of 0 queues the message for the handler's thread instead of running it on
            // the caller's thread.
            this.activity.messageHandler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onChannelFound(String szFilePath) {
        // Without a handler the found path is dropped.
        if (this.activity.messageHandler != null) {
            Message msg = new Message();
            msg.what = 22;
            msg.obj = szFilePath;
            this.activity.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onChannelError(String szFilePath) {
        // The path is kept as the thumbnail path only when it names a .bmp and recording info with
        // a thumbnail exists.
        if (szFilePath != null && this.activity.recordedFileInfo != null && this.activity.recordedFileInfo.thumbnail != null && szFilePath.contains(".bmp")) {
            this.activity.recordedFileInfo.thumbnail = szFilePath;
        }
    }

    @Override
    public void onScanError(String szFilePath) {
        Message msg = new Message();
        msg.what = 23;
        // The path is carried both as msg.obj and in the bundle.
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
