/*
 * Drives the combined record, play and pause button. For recorded playback, playState chooses
 * between pausing, resuming or reopening the file, and the button image is swapped to match. For
 * live viewing with playState 3, a click toggles recording. The click does nothing unless both
 * cipl and session are set.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    PlayPauseClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.resetControlBarTimeout();
        if ((activity.cipl == null) || (activity.session == null)) {
            return;
        }
        // Any playState missing from the matching switch, such as 3 while not live, leaves
        // everything unchanged.
        if (!activity.isLive) {
            switch (activity.playState) {
                case 0: // playing
                    activity.session.pause();
                    // playState changes together with the image, so the next click takes the
                    // opposite branch.
                    activity.playState = 1;
                    activity.controlBar.setButtonImage(R.id.btn_tc_rec_play_pause, R.drawable.btn_play);
                    break;
                case 1: // paused
                    activity.session.resume();
                    activity.playState = 0;
                    activity.controlBar.setButtonImage(R.id.btn_tc_rec_play_pause, R.drawable.btn_pause);
                    break;
                case 2: // stopped
                    activity.openFile();
                    break;
            }
        } else {
            switch (activity.playState) {
                case 3: // live
                    activity.toggleRecording();
                    break;
            }
        }
    }
}
