/*
 * Confirm-button handler that restores the activity's default settings; the button index is
 * ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class MainActivityOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivityOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restoreDefaultSetting();
    }
}
