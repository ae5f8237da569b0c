/*
 * Each click flips the stored "only show frequency" scan setting by reading its current value
 * through the activity's utils and writing back the inverse.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelScanSettingToggleListener implements View.OnClickListener {
    final ChannelScanActivity activity;

    ChannelScanSettingToggleListener(ChannelScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean onlyShowFreq = activity.utils.isOnlyShowFreq(activity);

        activity.utils.setOnlyShowFreq(activity, !onlyShowFreq);
    }
}
