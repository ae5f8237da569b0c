/*
 * Applies a subtitle choice from a radio group and closes the subtitle dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.widget.RadioGroup;

/**
 * The sub track select listener
 *
 */
class SubTrackSelectListener implements RadioGroup.OnCheckedChangeListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    SubTrackSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i(this.activity.logTag, "onCheckedChanged, arg0: " + group + ", arg1: " + checkedId);
        // Id 0 is the off entry; other ids are one past the subtitle index, so id 2 selects
        // subtitle 1.
        if (checkedId == 0) {
            this.activity.disableSubtitle();
        } else {
            this.activity.selectSubtitle(checkedId - 1);
        }
        // The dialog closes after either choice.
        this.activity.subtitleDialog.dismiss();
    }
}
