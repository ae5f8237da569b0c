package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.soldalio.cipl.Cipl;
import com.soldalio.usbtuner.Bridge;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;

/**
 * The application: loads the settings, watches for the tuner going away and keeps the stack of
 * open screens. Background mode is the no-tuner mode, chosen on the insert-tuner screen, in which
 * only local recordings and settings are offered.
 */
public class SysApplication extends Application {
	static final String TAG = "SysApplication";
	/**
	 * Open BaseActivity screens, the newest on top; DeviceChangeReceiver unwinds it to MainActivity.
	 */
	Stack<Activity> activityStack = new Stack<Activity>();
	private boolean backgroundMode = false;
	private DeviceChangeReceiver deviceChangeReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		new ConfigLoader(this).loadConfig(this);

		deviceChangeReceiver = new DeviceChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(deviceChangeReceiver, filter);
	}

	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public boolean hasMainActivity() {
		for (Activity activity : activityStack) {
			if (activity instanceof MainActivity) {
				return true;
			}
		}
		return false;
	}

	public boolean isBackgroundMode() {
		return backgroundMode;
	}

	public void setBackgroundMode(boolean backgroundMode) {
		Log.i(TAG, "background mode: " + backgroundMode);
		this.backgroundMode = backgroundMode;
	}

	/**
	 * Leaves the whole app through MainActivity's exit path.
	 */
	public void exitApp() {
		sendBroadcast(new Intent("com.soldalio.exitapp"));
	}

	/**
	 * Closes the engine's default session and manager and frees its library; returns the name of
	 * the manager's close result.
	 */
	public String release() {
		Cipl cipl = CiplContainer.getCiplContainerInstance(this, CiplContainer.mDefSessionStr)
				.getCiplMgr();
		cipl.destroySession(CiplContainer.mDefSessionStr);
		String result = cipl.closeManager().errname();
		cipl.destroyManager();
		cipl.freeLibrary();
		return result;
	}

	/**
	 * True while the configured tuner can be used: the Wi-Fi tuner's network is joined (tuner mode
	 * two), or the USB tuner is attached.
	 */
	public boolean isTunerAttached() {
		if (ConfigLoader.getTunerModeTwo()) {
			return isTargetWifiDevice();
		}
		return Bridge.getBridge().IsAttached();
	}

	/**
	 * True while Wi-Fi is connected to the tuner's own network, whose name holds the configured
	 * tuner name.
	 */
	public boolean isTargetWifiDevice() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info != null && info.getSSID() != null
				&& info.getSSID().contains(ConfigLoader.getTunerName());
	}

	/**
	 * Analytics is not part of this build; the screen hit is logged.
	 */
	public void trackScreen() {
		Log.i(TAG, "trackScreen: tuner initialised");
	}

	/**
	 * The value of the first "key : value" line of a /proc file whose key equals the given key,
	 * ignoring case, for example readProcInfo("/proc/meminfo", "memtotal") gives "2048000 kB".
	 * Returns "" when there is none.
	 */
	public static String readProcInfo(String path, String key) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}
}
