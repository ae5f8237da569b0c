package com.soldalio.dvbt2.lmeplayer;

import android.widget.RadioGroup;

/**
 * The audio track select listener
 *
 */
class AudioTrackSelectListener implements RadioGroup.OnCheckedChangeListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    AudioTrackSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio id is passed straight on as the audio track index.
        this.activity.session.select("audio", checkedId);
        // Closing at once makes one check equal to one selection.
        this.activity.audioDialog.dismiss();
    }
}
