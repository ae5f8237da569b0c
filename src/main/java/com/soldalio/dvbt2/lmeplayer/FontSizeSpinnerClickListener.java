package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.Spinner;

/**
 * Font size spinner click listener
 *
 */
class FontSizeSpinnerClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    FontSizeSpinnerClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the row opens the font size spinner inside the subtitle dialog.
     */
    @Override
    public void onClick(View view) {
        ((Spinner) this.activity.subtitleDialog.getWindow().findViewById(R.id.spinSubFontSize)).performClick();
    }
}
