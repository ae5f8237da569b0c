package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.Spinner;

/**
 * The font style spinner click listener
 *
 */
class FontStyleSpinnerClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    FontStyleSpinnerClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the row opens the font style spinner inside the subtitle dialog.
     */
    @Override
    public void onClick(View view) {
        ((Spinner) this.activity.subtitleDialog.getWindow().findViewById(R.id.spinSubFontStyle)).performClick();
    }
}
