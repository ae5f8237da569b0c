/*
 * On click, opens the system Wi-Fi settings screen, started from the InsertTunerActivity that owns
 * this listener.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final InsertTunerActivity activity;

    WifiSettingsClickListener(InsertTunerActivity insertTunerActivity) {
        this.activity = insertTunerActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
