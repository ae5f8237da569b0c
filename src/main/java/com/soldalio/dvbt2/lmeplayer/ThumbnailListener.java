package com.soldalio.dvbt2.lmeplayer;

import android.os.Message;
import android.util.Log;

/**
 * Passes the thumbnail result string from the session thread to the main thread as message 10.
 */
class ThumbnailListener implements SessionEventListener {
    final MainActivity activity;

    ThumbnailListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(SessionListenerRegistry sessionListenerRegistry, String string) {
        // string.length() throws if the string is null, before any handler check.
        Log.i(MainActivity.TAG, "On Thumbnail End!, mem_len: " + string.length());
        if (activity.mainHandler != null) {
            Message message = new Message();
            message.what = 10;
            message.obj = string;
            activity.mainHandler.sendMessageDelayed(message, 0L);
        } else {
            Log.i(MainActivity.TAG, "mThumbnailListener-->onThumbEnd()-->mHandler==null");
        }
    }
}
