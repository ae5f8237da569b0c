/*
 * Forwards the thumbnail result string to the main thread as message 10, where MainHandler passes
 * it to onThumbnailReady; without a handler, the result is only logged.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Message;
import android.util.Log;

class ThumbnailListener implements SessionEventListener {
    final MainActivity activity;

    ThumbnailListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(SessionListenerRegistry session, String result) {
        // result.length() throws if the result is null, before any handler check.
        Log.i(MainActivity.TAG, "On Thumbnail End!, mem_len: " + result.length());
        if (activity.mainHandler != null) {
            // Even a zero delay queues the message, so onEvent returns before the activity handles
            // the result.
            Message message = new Message();
            message.what = 10;
            message.obj = result;
            activity.mainHandler.sendMessageDelayed(message, 0L);
        } else {
            Log.i(MainActivity.TAG, "mThumbnailListener-->onThumbEnd()-->mHandler==null");
        }
    }
}
