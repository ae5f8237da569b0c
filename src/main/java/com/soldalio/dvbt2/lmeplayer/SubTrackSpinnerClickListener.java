package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.Spinner;

/**
 * The sub track spinner click listener
 *
 */
class SubTrackSpinnerClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    SubTrackSpinnerClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the row opens the subtitle track spinner inside the subtitle dialog.
     */
    @Override
    public void onClick(View view) {
        ((Spinner) this.activity.subtitleDialog.getWindow().findViewById(R.id.spinSubTrack)).performClick();
    }
}
