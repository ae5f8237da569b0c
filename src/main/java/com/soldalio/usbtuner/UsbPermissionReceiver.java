/*
 * Answers the USB permission request that Bridge.Init makes. For the matching action, it sets
 * bridge.mIsValidDevice only when permission was granted, then sets mIsCheckPermission, which ends
 * Init's polling loop. A denial leaves the device invalid.
 */
package com.soldalio.usbtuner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

class UsbPermissionReceiver extends BroadcastReceiver {
    final Bridge bridge;
    UsbPermissionReceiver(Bridge bridge) {
        this.bridge = bridge;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.soldalio.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (granted) {
                    bridge.mIsValidDevice = true;
                }
                bridge.mIsCheckPermission = true;
            }
        }
    }
}
