/*
 * Turns finger down and up on the view into tap command strings written to the session's
 * componentcmd key.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ginga tap touch listener
 *
 */
class GingaTapTouchListener implements View.OnTouchListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    GingaTapTouchListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String cmd = "";
        int action = event.getActionMasked();
        // Coordinates are cut to ints, so a press at 120.7, 45.2 sends "ginga,TapEvent,120,45,1".
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Down sends 1 and up sends 0; other actions send nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cmd = "ginga,TapEvent," + x + "," + y + ",1";
                break;
            case MotionEvent.ACTION_UP:
                cmd = "ginga,TapEvent," + x + "," + y + ",0";
                break;
        }
        // Logs every event, including an empty string for moves and other actions.
        Log.i(this.activity.logTag, cmd);
        if (!cmd.equals("")) {
            this.activity.session.setString("componentcmd", cmd);
        }
        // Returning true consumes every event, moves included, so the view's own touch handling
        // does not see them.
        return true;
    }
}
