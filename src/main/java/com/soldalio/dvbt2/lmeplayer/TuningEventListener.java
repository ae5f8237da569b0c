package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;

/**
 * Tuner callbacks; only init-end is handled, and every other event is ignored on purpose.
 */
class TuningEventListener implements ActivityCallback {
    final MainActivity activity;

    TuningEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTuningProgress(int n, int n2) {
    }

    @Override
    public void onTuningEvent(PercentValue percentValue) {
    }

    @Override
    public void onTuningMessage(String string) {
    }

    @Override
    public void onInitEnd2(String string, int n) {
        // The result is logged in hex; for example 1 is logged as 0x1.
        Log.i(MainActivity.TAG, "mTNInitEndListener-->onInitEnd(), result: " + String.format("[%s] 0x%x", string, n));
        if (activity.mainHandler != null) {
            // Result 0 means thumbnail init worked (message 8); any other value goes to the
            // timeout path (message 12).
            if (n == 0) {
                activity.mainHandler.sendEmptyMessage(8);
            } else {
                activity.mainHandler.sendEmptyMessageDelayed(12, 0L);
            }
        } else {
            Log.i(MainActivity.TAG, "mTNInitEndListener-->onInitEnd()-->mHandler==null");
        }
    }

    @Override
    public void onTuningInfo(String string, String string2) {
    }

    @Override
    public void onTuningWarning(String string) {
    }

    @Override
    public void onTuningStatus(String string, int n) {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onPlaybackResumed() {
    }

    @Override
    public void onBufferingStarted() {
    }

    @Override
    public void onBufferingEnded() {
    }

    @Override
    public void onSignalLost() {
    }

    @Override
    public void onSignalRestored() {
    }

    @Override
    public void onServiceListChanged() {
    }

    @Override
    public void onEpgUpdated() {
    }

    @Override
    public void onRecordingStarted() {
    }

    @Override
    public void onRecordingStopped() {
    }
}
