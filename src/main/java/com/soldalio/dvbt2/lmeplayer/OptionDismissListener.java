package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The option dismiss click listener
 *
 */
class OptionDismissListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    OptionDismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the battery display dialog with no change.
        this.activity.batteryDialog.dismiss();
    }
}
