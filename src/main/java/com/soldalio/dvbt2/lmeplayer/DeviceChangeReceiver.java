/*
 * Reacts to a detached USB device when tuner mode one is set, or to a Wi-Fi network state change
 * when mode two is set, by checking whether a tuner is still reachable. If none is, it pops
 * activities off the application's activity stack: a channel scan is stopped and saved, each
 * popped activity is finished, and MainActivity is stopped and relaunched instead.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.soldalio.usbtuner.Bridge;

class DeviceChangeReceiver extends BroadcastReceiver
{

	final SysApplication application;

	DeviceChangeReceiver(SysApplication application)
	{
		super();
		this.application = application;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.i("SysApplication", "receive action:" + action + " intent:"
				+ intent.toURI());
		//On pull out usb dongle
		if ((UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && ConfigLoader
				.getTunerModeOne())
				|| (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION
						.equals(action) && ConfigLoader.getTunerModeTwo())) 
		{
			boolean nexthaveTuner = false;
			if (ConfigLoader.getTunerModeOne()) 
			{
		           // A CheckDevice result of 0 counts as a USB tuner being present.
		           nexthaveTuner = Bridge.getBridge().CheckDevice((UsbManager) context.getSystemService(Context.USB_SERVICE)) == 0;
			}
			if (ConfigLoader.getTunerModeTwo()) 
			{
				// With both modes set, the Wi-Fi check overrides the USB result.
				nexthaveTuner = application.isTargetWifiDevice();
			}
			//If there is no available tuner devices
			if (nexthaveTuner== false) {
				try 
				{
					while (application.activityStack.size() != 0) 
					{
						Activity activity =(Activity) application.activityStack.pop();
						if (activity.getLocalClassName().equals("ChannelScanActivity")) 
						{
							((ChannelScanActivity)activity).stopAndSave();
						}
						if (activity.getLocalClassName().equals("MainActivity")) 
						{
							((MainActivity)activity).stopAndRelaunch();
							// MainActivity goes back on the stack unfinished and ends the
							// unwinding, so activities beneath it stay open.
							application.activityStack.push(activity);
							break;
						}
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
