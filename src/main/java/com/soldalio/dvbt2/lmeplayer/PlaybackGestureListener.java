/*
 * Routes gestures on the playback view to the activity. Down and scroll events go to the control
 * bar's volume handling when a control bar exists, and flings go to the activity's onFlingSwitch.
 * A single tap shows or hides the control bar, and a long press in debug mode builds a toast from
 * session strings. Boolean results tell GestureDetector whether the event was consumed.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.soldalio.cipl.CSplitBlob;

class PlaybackGestureListener implements GestureDetector.OnGestureListener {
    final PlaybackActivity activity;

    PlaybackGestureListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Before the control bar exists, the event is reported as not consumed.
        if (this.activity.controlBar != null) {
            return this.activity.controlBar.onVolumeTouchStart(event);
        }
        return false;
    }

    // Long press shows a toast with the current service name and its video/audio stream details.
    @Override
    public void onLongPress(MotionEvent e) {
        // Does nothing unless debug mode is on.
        if (this.activity.utils.isDebugMode(this.activity)) {
            Log.i(this.activity.logTag, String.format("show channel info --- session: %s", this.activity.session
                    .getString("origin")));
            StringBuilder stringBuilder = new StringBuilder();
            // The session's "cservice" value forms the key for show, so a value of 3 gives
            // "service 3".
            int i = this.activity.session.getValue("cservice");
            String serviceInfo = "service " + i;
            CSplitBlob serviceBlob = this.activity.session.show(serviceInfo);
            // If show returns null, the service line is left out and only the stream sections can
            // appear.
            if (serviceBlob != null) {
                // Row 0, items 7 and 1 of the service blob, are joined by a space on one line.
                stringBuilder.append(String.format("%s %s\n", serviceBlob.getItem(0, 7), serviceBlob
                        .getItem(0, 1)));
            }
            String videoInfoStr = this.activity.session.getString("videoinfo");
            Log.i(this.activity.logTag, "videoInfo: " + videoInfoStr);
            // A null or empty "videoinfo" string skips the whole video section.
            if (null != videoInfoStr && !videoInfoStr.isEmpty()) {
                // The string is split on character 26, and each field is read as row n, item 0,
                // for rows 0 to 7.
                CSplitBlob videoInfo = new CSplitBlob((videoInfoStr), (char) 26);
                if (videoInfo != null) {
                    stringBuilder.append("\n< Video Info >\n");
                    stringBuilder.append("CodecName: " + videoInfo.getItem(0, 0) + "\n");
                    // Rows 1 and 2 are printed only when non-empty, and the other rows are printed
                    // even if blank.
                    if (!videoInfo.getItem(1, 0).isEmpty()) {
                        stringBuilder.append("CodecFormat: " + videoInfo.getItem(1, 0) + "\n");
                    }
                    if (!videoInfo.getItem(2, 0).isEmpty()) {
                        stringBuilder.append("CodecAdditional: " + videoInfo.getItem(2, 0) + "\n");
                    }
                    stringBuilder.append("Width: " + videoInfo.getItem(3, 0) + "\n");
                    stringBuilder.append("Height: " + videoInfo.getItem(4, 0) + "\n");
                    stringBuilder.append("Aspect_Ratio: " + videoInfo.getItem(5, 0) + "\n");
                    stringBuilder.append("Frame_Rate: " + videoInfo.getItem(6, 0) + "\n");
                    stringBuilder.append("Bit_Rate: " + videoInfo.getItem(7, 0) + "\n");
                }
            }

            // The audio section follows the same pattern as the video one but reads rows 0 to 5.
            String audioInfoStr = this.activity.session.getString("audioinfo");
            Log.i(this.activity.logTag, "audioInfo: " + audioInfoStr);
            // A null or empty "audioinfo" string skips the audio section.
            if (null != audioInfoStr && !audioInfoStr.isEmpty()) {
                CSplitBlob audioInfo = new CSplitBlob((audioInfoStr), (char) 26);
                if (audioInfo != null) {
                    stringBuilder.append("\n< Audio Info >\n");
                    stringBuilder.append("CodecName: " + audioInfo.getItem(0, 0) + "\n");
                    if (!audioInfo.getItem(1, 0).isEmpty()) {
                        stringBuilder.append("CodecFormat: " + audioInfo.getItem(1, 0) + "\n");
                    }
                    if (!audioInfo.getItem(2, 0).isEmpty()) {
                        stringBuilder.append("CodecAdditional: " + audioInfo.getItem(2, 0) + "\n");
                    }
                    stringBuilder.append("PriCh.SubCh: " + audioInfo.getItem(3, 0) + "\n");
                    stringBuilder.append("SampleRate: " + audioInfo.getItem(4, 0) + "\n");
                    stringBuilder.append("BitPerSample: " + audioInfo.getItem(5, 0) + "\n");
                }
            }

            // The toast is shown even when every section was skipped, in which case its text is
            // empty.
            Toast.makeText(this.activity, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            Log.i(this.activity.logTag, String.format("show channel info --- session: %s --- end", this.activity.session
                    .getString("origin")));
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The activity's result is returned unchanged, so it decides whether the fling was
        // consumed.
        return this.activity.onFlingSwitch(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without a control bar, scrolls are reported as not consumed and volume is unchanged.
        if (this.activity.controlBar != null) {
            return this.activity.controlBar.onVolumeScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    /**
     * Left empty, so no visual feedback is given while a press is held.
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(this.activity.logTag, "PlaybackActivity+++++++++++++++++++onSingleTapUp+" + e.getAction());
        // Taps before the control bar exists do nothing.
        if (this.activity.controlBar != null) {
            if (this.activity.controlBar.isControlBarShowing()) {
                this.activity.hideControlBar();
            } else {
                this.activity.showControlBar();
            }
        }
        // Returns false even after toggling the bar, so the tap is never reported as consumed.
        return false;
    }
}
