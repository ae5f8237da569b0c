package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * The dismiss click listener
 *
 */
class DismissClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variables
     *
     * @param activity The activity
     */
    DismissClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the option dialog without picking any option.
        this.activity.optionDialog.dismiss();
    }
}
