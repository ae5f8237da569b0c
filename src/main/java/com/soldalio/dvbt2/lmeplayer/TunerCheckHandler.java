/*
 * Polls for a tuner on message 1, checking again every 500 ms. Once a tuner is found, it starts
 * the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing
 * instance are closed.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.soldalio.usbtuner.Bridge;

class TunerCheckHandler extends Handler {
    final InsertTunerActivity activity;

    TunerCheckHandler(InsertTunerActivity insertTunerActivity) {
        this.activity = insertTunerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                boolean hasTunerInserted = false;
                // Removing any queued 1 messages keeps a single poll pending at a time.
                activity.handler.removeMessages(1);
                // When both modes are on, the second check overwrites the first, so the Wi-Fi
                // device result decides.
                if (ConfigLoader.getTunerModeOne()) {
                    // CheckDevice returning 0 counts as a tuner being present.
                    hasTunerInserted = Bridge.getBridge().CheckDevice((UsbManager) activity.getApplicationContext().getSystemService(Context.USB_SERVICE)) == 0;
                }
                if (ConfigLoader.getTunerModeTwo()) {
                    hasTunerInserted = ((SysApplication) activity.getApplication()).isTargetWifiDevice();
                }
                if (hasTunerInserted) {
                    Intent intent = activity.getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    return;
                }
                // With no tuner found, the same message is sent again in 500 ms, so polling
                // continues until a device appears.
                activity.handler.sendEmptyMessageDelayed(1, 500);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
