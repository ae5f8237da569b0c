/*
 * Implements the player callback set but acts only on init end. A zero result posts message 8,
 * handled by onTnInitEnded, and any other result posts message 12, the same path as a thumbnail
 * timeout. Every other callback is empty, so video, signal, battery and service events reaching
 * this listener are dropped.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;

class TuningEventListener implements ActivityCallback {
    final MainActivity activity;

    TuningEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onBatteryChanged(PercentValue percentValue) {
    }

    @Override
    public void onSignalChanged(String level) {
    }

    @Override
    public void onInitEnd(String sessionName, int result) {
        // The result is logged in hex next to the session name; success shows as 0x0.
        Log.i(MainActivity.TAG, "mTNInitEndListener-->onInitEnd(), result: " + String.format("[%s] 0x%x", sessionName, result));
        if (activity.mainHandler != null) {
            // Only exactly 0 counts as success; e.g. 0x1 or a negative code goes to message 12.
            if (result == 0) {
                activity.mainHandler.sendEmptyMessage(8);
            } else {
                // A failed init reaches onThumbnailTimeout through message 12, the same handling
                // as finished thumbnail playback.
                activity.mainHandler.sendEmptyMessageDelayed(12, 0L);
            }
        } else {
            // Without a handler, the result is only logged and neither message is sent.
            Log.i(MainActivity.TAG, "mTNInitEndListener-->onInitEnd()-->mHandler==null");
        }
    }

    @Override
    public void onSignalReport(String quality, String strength) {
    }

    @Override
    public void onSignalInfo(String info) {
    }

    @Override
    public void onDeinitEnd(String sessionName, int result) {
    }

    @Override
    public void onFirstVideoFrame() {
    }

    @Override
    public void onFileEnd() {
    }

    @Override
    public void onFirstAudioFrame() {
    }

    @Override
    public void onStreamTimeUpdated() {
    }

    @Override
    public void onVideoInfoReady() {
    }

    @Override
    public void onAudioInfoReady() {
    }

    @Override
    public void onDeviceOpTimeout() {
    }

    @Override
    public void onLockUpdating() {
    }

    @Override
    public void onServiceUpdate() {
    }

    @Override
    public void onServiceInfoUpdated() {
    }

    @Override
    public void onUnlockUpdated() {
    }

    @Override
    public void onServiceResorting() {
    }
}
