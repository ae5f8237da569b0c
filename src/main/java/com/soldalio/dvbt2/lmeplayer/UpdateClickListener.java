/*
 * Any click opens the activity's device info dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeviceInfoDialog();
    }
}
