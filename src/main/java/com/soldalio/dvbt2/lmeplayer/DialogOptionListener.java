/*
 * Dialog button handler that sets the video codec mode to 0 through the activity's utils,
 * whichever button index is reported.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class DialogOptionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogOptionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.utils.setVideoCodecMode(activity, 0);
    }
}
