package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Video codec dismiss click listener
 *
 */
class VideoCodecDismissListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    VideoCodecDismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the decoder dialog and keeps the current codec mode.
        this.activity.decoderDialog.dismiss();
    }
}
