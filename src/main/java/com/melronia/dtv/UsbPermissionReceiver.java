/*
 * Listens for broadcasts and records USB state in fields of the owning lmedtvsdk, which registers
 * it in openUsbDevice and unregisters it in close. A USB permission result for the sdk's own
 * action sets permissionState to 1 when denied. A USB_STATE broadcast sets usbState to 1 when
 * connected and 0 otherwise.
 */
package com.melronia.dtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

/*
 * @ reference USB 权限处理类
 * 
 */
class UsbPermissionReceiver extends BroadcastReceiver {

	final lmedtvsdk sdk;
	/*
	 * @param lme dtv sdk
	 */
 
	UsbPermissionReceiver(lmedtvsdk dtvsdk) {
		this.sdk=dtvsdk;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(sdk.logTag,"action:"+action);
		if (sdk.permissionAction.equals(action)) {
			synchronized (this) {
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				// On a grant, permissionState is reset to 0 only when no device extra is present;
				// otherwise it is left unchanged.
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					if (device == null)
						sdk.permissionState=0;
				} else {
					
					sdk.permissionState=1;
					Log.d(sdk.logTag, "permission denied for accessory " + device);
				}

			}
		} else if(action.equals("android.hardware.usb.action.USB_STATE")) {
			Bundle extras = intent.getExtras();
			boolean usbConnected = extras.getBoolean("connected");
			
			if (usbConnected) {
				sdk.usbState=1;
			} else {
				sdk.usbState=0;
			}
		}
	}
}
