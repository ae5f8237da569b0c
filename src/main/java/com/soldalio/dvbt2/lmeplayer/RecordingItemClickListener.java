/*
 * Plays a tapped recording in PlaybackActivity. playerLaunching acts as a latch: it is set before
 * the launch and cleared by PlaybackResetRunnable 500 ms later, so taps in that window are
 * ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class RecordingItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    RecordingItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ProgramInfo recording;
        // A null list or out-of-range position returns without setting the latch; e.g. with 4
        // records, position 4 is ignored.
        if (activity.playerLaunching || activity.galleryRecords == null || activity.galleryRecords.size() <= position) {
            return;
        }
        activity.playerLaunching = true;
        recording = activity.galleryRecords.get(position);
        activity.stopBackgroundWork();
        Log.i(MainActivity.logTag, "contents2 :" + recording.filePath);
        Intent intent = new Intent();
        intent.putExtra("isLive", false);
        intent.putExtra("file_path", recording.filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, PlaybackActivity.class);
        activity.startActivity(intent);
        // The reset is posted on the main handler, so the latch clears even if the player activity
        // is still starting.
        activity.mainHandler.postDelayed(new PlaybackResetRunnable(this), 500L);
    }
}
