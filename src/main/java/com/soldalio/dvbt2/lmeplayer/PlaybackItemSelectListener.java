/*
 * Opens a recorded program in PlaybackActivity when its item is clicked. It stops the activity's
 * background work first and passes the file path with isLive set to false.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.util.Log;

class PlaybackItemSelectListener implements RecordClickCallback {
    final MainActivity activity;

    PlaybackItemSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordClick(ProgramInfo item) {
        // Ignores taps while playerLaunching is set.
        if (item == null || activity.playerLaunching) {
            return;
        }

        activity.stopBackgroundWork();
        Log.i(MainActivity.logTag, "contents2 :" + item.filePath);
        Intent intent = new Intent();
        intent.putExtra("isLive", false);
        intent.putExtra("file_path", item.filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, PlaybackActivity.class);
        activity.startActivity(intent);
        // Queued on the UI handler with a 500 ms delay; from then on, taps depend only on whatever
        // playerLaunching holds after the reset.
        activity.uiHandler.postDelayed(new ResetPlaybackFlagRunnable(this), 500);
    }
}
