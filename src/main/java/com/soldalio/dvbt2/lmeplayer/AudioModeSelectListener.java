/*
 * Saves the audio mode chosen in a radio group, applies it through
 * PlayerDataContainer.setAudioTrack and closes the mode dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.RadioGroup;

/**
 * The audio mode select listener
 *
 */
class AudioModeSelectListener implements RadioGroup.OnCheckedChangeListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    AudioModeSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is used directly as an index into audioModes, so the radio ids must run from 0
        // to length minus 1; the session keeps the same string that is applied on the next line.
        this.activity.session.setString("audiomode", this.activity.audioModes[checkedId]);
        PlayerDataContainer.setAudioTrack(this.activity, this.activity.audioModes[checkedId]);
        this.activity.achsDialog.dismiss();
    }
}
