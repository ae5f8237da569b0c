/*
 * On any touch, puts the application into background mode and finishes the InsertTunerActivity
 * that owns this listener.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {
    final InsertTunerActivity activity;

    FinishOnTouchListener(InsertTunerActivity insertTunerActivity) {
        this.activity = insertTunerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((SysApplication) activity.getApplication()).setBackgroundMode(true);
        activity.finish();
        // Returning false leaves the touch unconsumed, so the view's other handling still sees the
        // event.
        return false;
    }
}
