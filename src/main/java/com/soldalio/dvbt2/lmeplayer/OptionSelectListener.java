/*
 * Saves the chosen battery display setting and refreshes the control bar's battery icon when it
 * changes.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.RadioGroup;

/**
 * The option select listener
 *
 */
class OptionSelectListener implements RadioGroup.OnCheckedChangeListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    OptionSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Settings are one-based and checkedId is zero-based: the first radio, id 0, means setting
        // 1. Choosing the current setting only closes the dialog.
        if (this.activity.utils.getBatteryDisplay(this.activity) == checkedId + 1) {
            this.activity.batteryDialog.dismiss();
            return;
        }
        this.activity.utils.setBatteryDisplay(this.activity, checkedId + 1);
        if (this.activity.controlBar != null) {
            // Reads the setting back from utils rather than reusing checkedId + 1.
            this.activity.controlBar.updateBatteryVisibility(this.activity.utils.getBatteryDisplay(this.activity));
        }
        this.activity.batteryDialog.dismiss();
    }
}
