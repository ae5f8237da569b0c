/*
 * Forwards every touch on the view it is attached to into the controller's gesture detector and
 * reports whether the detector consumed it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener {
	final PlaybackController controller;

        ControlTouchListener(PlaybackController c) {
            controller = c;
        }

        @Override
    	public boolean onTouch(View v, MotionEvent event) {
	    return  controller.gestureDetector.onTouchEvent(event);
	    }
}
