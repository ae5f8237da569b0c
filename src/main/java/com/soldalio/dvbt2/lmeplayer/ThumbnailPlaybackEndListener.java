/*
 * Turns the end of thumbnail playback into message 12 on the main handler, which MainHandler
 * routes to onThumbnailTimeout.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;

class ThumbnailPlaybackEndListener implements CompletionListener {
    final MainActivity activity;

    ThumbnailPlaybackEndListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Log.i(MainActivity.TAG, "onThumbPlaybackEnd!!!!!!!");
        activity.mainHandler.sendEmptyMessageDelayed(12, 0L);
    }
}
