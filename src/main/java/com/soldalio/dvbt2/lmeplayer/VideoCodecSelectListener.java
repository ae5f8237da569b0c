/*
 * Switches to the video codec mode chosen in a radio group by stopping the session, storing the
 * mode in the session and in utils, and restarting playback. The radio id is the mode value
 * itself. Choosing the current mode only closes the dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Video codec select listener
 *
 */
class VideoCodecSelectListener implements RadioGroup.OnCheckedChangeListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    VideoCodecSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i(this.activity.logTag, "onCheckedChanged, arg0: " + group + ", arg1: " + checkedId);
        int childCount = group.getChildCount();
        Log.i(this.activity.logTag, "onCheckedChanged, childCount: " + childCount);
        // Logs each child's id so the radio ids can be compared with checkedId.
        for (int i = 0; i < childCount; i++) {
            Log.i(this.activity.logTag, "onCheckedChanged --- child_" + i + ": " + group.getChildAt(i).getId());
        }
        if (this.activity.utils.getVideoCodecMode(this.activity) == checkedId) {
            this.activity.decoderDialog.dismiss();
        } else {
            // With playState 3, a running recording is toggled off before the session stops, and
            // the state becomes 4.
            if (this.activity.playState == 3) {
                if (this.activity.isRecording) {
                    this.activity.toggleRecording();
                }
                this.activity.session.stop();
                this.activity.playState = 4;
            } else if (this.activity.playState == 0 || this.activity.playState == 1) {
                // With playState 0 or 1, the current position is saved in pendingSwitchIndex
                // before stopping, and the state becomes 2; other states skip the stop.
                this.activity.pendingSwitchIndex = this.activity.session.getValue("position");
                this.activity.session.stop();
                this.activity.playState = 2;
            }
            // The session gets the new mode first, then utils stores it, and getVideoCodecMode
            // reads it back on later selections.
            this.activity.session.setValue("videocodecmode", checkedId);
            Log.i(this.activity.logTag, "set video codec mode to " + checkedId + " (HW2 == 2)");
            this.activity.utils.setVideoCodecMode(this.activity, checkedId);
            // Hiding then showing the surface resets it before
            // schedulePlayStart(0) starts playback again.
            this.activity.videoSurface.setVisibility(View.INVISIBLE);
            this.activity.videoSurface.setVisibility(View.VISIBLE);
            this.activity.schedulePlayStart(0);
            this.activity.decoderDialog.dismiss();
        }
    }
}
