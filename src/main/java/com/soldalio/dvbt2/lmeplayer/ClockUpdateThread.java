package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The clock update thread
 *
 */
class ClockUpdateThread implements Runnable {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    ClockUpdateThread(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i(this.activity.logTag, "enter thread");
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            while (this.activity.isRecording) {
                Date currentDate = new Date();
                Calendar c = Calendar.getInstance();
                c.clear();
                // c.clear() resets the calendar to the epoch, and adding elapsed milliseconds
                // gives a time of day; for example 3,723,000 ms formats as 01:02:03.
                // The default time zone moves the hours.
                c.add(Calendar.MILLISECOND, (int) (currentDate.getTime() - this.activity.recordStartDate.getTime()));
                this.activity.recordTime = df.format(c.getTime());
                // Updates about ten times a second until isRecording becomes false; any exception
                // ends the loop.
                Thread.sleep(100);
                // TextViews may only change on the UI thread, so the text is posted through the
                // handler.
                this.activity.messageHandler.postDelayed(new ClockTextUpdater(this), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
