/*
 * Bridge is one shared adapter between callers and a USB TV tuner. CheckDevice finds a matching
 * device, and Init gets USB permission, creates the lmedtvsdk object and hands a direct buffer to
 * the native library. After that, Tune, SetPIDFilter and ReadData drive that object. The static
 * my_lmedtv field also serves as the initialized flag: checkInit tests it and DeInit clears it.
 * Permission answers arrive through UsbPermissionReceiver, and PID lists are applied later through
 * LocalHandler.
 */
package com.soldalio.usbtuner;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;
import android.util.Log;

import com.melronia.dtv.lmedtvsdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class Bridge {
	private boolean m_Attached = false;
	private int mReadSize;
	public static final int TUNER_TYPE_ISDBT = 2;
	public static final int TUNER_TYPE_DVBT = 1;
	public static final int TUNER_TYPE_UNDEFINE = -1;
	public static final int TUNER_TYPE_ATSC = 3;
	public static final int TUNER_TYPE_DVBT2 = 0;
	/**
	 * Only one buffer exists, and ReadData always fills index 0.
	 */
	private final int BUFFER_COUNT = 1;

	boolean mHasPID = false;
	private boolean mInitializing = false;
	private String mStrExtraData = "";
	private int[] mArrPlps = null;
	private UsbDevice mDevice = null;
	private boolean mLockState = false;
	/**
	 * MPEG transport stream packets are 188 bytes, so the buffer and every read request hold 512
	 * whole packets, 96256 bytes.
	 */
	private final static int size = 188 * 512;
	private ByteBuffer[] m_DataBuffer;

	private static boolean mIsUseCircuitControl = false;

	static {
		// If this library loads, PowerOn and PowerOff call native_dtmb_control; any Throwable from
		// loading just turns that power control off.
		try {
			System.loadLibrary("jnidtmb");
			mIsUseCircuitControl = true;
		}catch(Throwable e){
			e.printStackTrace();
			mIsUseCircuitControl = false;
		}
	}

	private static native int native_dtmb_control(int mode,int num,int freq);

	private static native int NInitLibrary(Bridge bridge, ByteBuffer[] arBuf);

	private static native int NDeInitLibrary();

	public static Bridge getBridge() {
		return m_Instance;
	}

	static lmedtvsdk my_lmedtv = null;
	/**
	 * Every SDK-facing method returns early through this check; my_lmedtv is set only after Init
	 * passes the permission step, and it stays set until DeInit.
	 */
	private static boolean checkInit() {
		if (my_lmedtv == null) {
			Log.e(TAG, "Device not initialized!");
			return false;
		}
		return true;
	}

	private static final String TAG = "Bridge";

	// singleton instance
	private static Bridge m_Instance;

	static {
		m_Instance = new Bridge();
	}

	/**
	 * ISDBT (2) maps to 1; every other type, including DVBT and ATSC, maps to 0.
	 */
	private int transferStandard(int tunerType) {
		if (tunerType == TUNER_TYPE_DVBT2) {
			// 0: DVBT2, 1: DVBT, 2: ISDBT
			return 0;
		} else if (tunerType == TUNER_TYPE_ISDBT) {
			return 1;
		}
		return 0;
	}

	private Bridge() {
		System.loadLibrary("CiUSBTuner");

		// The buffers are direct because the array is passed to native code in Init, while
		// ReadData writes into index 0.
		m_DataBuffer = new ByteBuffer[BUFFER_COUNT];
		for (int i = 0; i < m_DataBuffer.length; i++)
			m_DataBuffer[i] = ByteBuffer.allocateDirect(size);
		mReadSize = size;
	}

	public int GetMaxBufferSize() {
		return size;
	}

	private static final String ACTION_USB_PERMISSION = "com.soldalio.USB_PERMISSION";

	private final BroadcastReceiver mUsbReceiver = new UsbPermissionReceiver(
			this);

	/**
	 * Set when the found device already has permission, or when UsbPermissionReceiver reports a
	 * grant; Init reads it after polling.
	 */
	boolean mIsValidDevice = false;
	/**
	 * Volatile so that Init's polling loop sees the write made by UsbPermissionReceiver.
	 */
	volatile boolean mIsCheckPermission = false;

	/**
	 * Returns 0 when a matching device is found, with or without permission, or while an Init is
	 * in progress; otherwise it returns -1. The first match found in the HashMap sets mDevice, and
	 * HashMap order is unspecified.
	 */
	public int CheckDevice(UsbManager manager) {
		int ret = -1;

		if (manager == null)
		{
			// A null manager during initialization yields 32767 rather than -1.
			if (mInitializing)//如果正在初始化，返回统一的32767
				return 32767;
			else
				return ret;
		}

		if (mInitializing) {
			Log.i(TAG, "Tuner is initializing... ");
			return 0;
		}
		if (manager != null) {
			HashMap<String, UsbDevice> devices = manager.getDeviceList();
			for (UsbDevice device : (devices.values())) {
				if (device != null) {
					Log.i(TAG, String.format(
							"found device(%s) --- vid: %d, pid: %d",
							device.getDeviceName(), device.getVendorId(),
							device.getProductId()));
					if (CheckDeviceByID(device.getVendorId(),
							device.getProductId())) {
						mDevice = device;
						if (manager.hasPermission(device)) {
							mIsValidDevice = true;
							Log.i(TAG, "find device to use");
						} else {
							mIsValidDevice = false;
							Log.i(TAG, "find device but not permission");
						}
						return 0;
					}
				}
			}
			Log.i(TAG, "can not find device");
		}

		return ret;
	}

	/**
	 * Only the vendor ID is compared; the product ID is ignored.
	 */
	private boolean CheckDeviceByID(int vendor_id, int product_id) {

		if (vendor_id == 0x3344)
			return true;
		else
			return false;
	}

	public boolean isValidDevice() {
		return mIsValidDevice;
	}

	// Init and open driver
	public boolean Init(UsbManager manager, Context context, int mode,
			int tunerType) {
		// Init first calls DeInit, so any earlier SDK object is closed. Any nonzero CheckDevice
		// result, including 32767, makes it return false.
		boolean ret = false;
		Log.i(TAG, "Start Init Tuner");
		DeInit();
		int res = CheckDevice(manager);
		if (res != 0)
			return false;
		if (mDevice == null) {
			Log.i(TAG, "Can not find device");
			return ret;
		}
		if (!mIsValidDevice) {
			// If permission is missing, the receiver is registered and the system dialog is
			// requested.
			PendingIntent permissionIntent = PendingIntent.getBroadcast(
					context, 0, new Intent(ACTION_USB_PERMISSION), 0);
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			context.registerReceiver(mUsbReceiver, filter);
			manager.requestPermission(mDevice, permissionIntent);

			// wait until the permission receiver has answered
			mIsCheckPermission = false;
			// Polls every 100 ms until the receiver answers. An interrupt is only logged and the
			// loop keeps waiting.
			while (!mIsCheckPermission) {
				Log.i(TAG, "wait for permission");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// A denial leaves this false, because the receiver sets it only on a grant.
		if (!mIsValidDevice) {
			Log.i(TAG, "no permission");
			return ret;
		}

		// While this is true, CheckDevice returns 0 (or 32767 for a null manager) without
		// scanning.
		mInitializing = true;
		my_lmedtv = new lmedtvsdk(context);

		int standard = transferStandard(tunerType);
		Log.i(TAG, my_lmedtv.getVersion());
		Log.i(TAG, my_lmedtv.getdevdtvversion());
		Log.i(TAG, "Scan Active Devices ..., lme_standard: " + standard);
		String cDevices = my_lmedtv.getDeviceInfo(standard);
		Log.i(TAG, "Scan Active Devices ... done, " + cDevices);
		// Runs while my_lmedtv is set, so checkInit passes, and the result is cached for later
		// calls.
		GetExtraData();// 读出设备码
		if (cDevices.length() <= 0) {
			// DeInit closes the new SDK object and nulls my_lmedtv.
			DeInit();
			Log.i(TAG, "Init Tuner Failed!");
			mInitializing = false;
			return ret;
		}

		// Entries are separated by '|' and fields by ','; for example "x,y|z,w" logs "Device: y:
		// x" and then "Device: w: z".
		String[] strDevices = cDevices.split("\\|");
		for (int i = 0; i < strDevices.length; i++) {
			String strDevice = strDevices[i];
			String[] device = strDevice.split("\\,");
			Log.i(TAG, "Device: " + device[1] + ": " + device[0]);
		}

		res = NInitLibrary(this, m_DataBuffer);

		// mHasPID can still be true from an earlier tune, so any filter in the SDK is reset here.
		ClearPIDFilter();

		m_Attached = true;
		mInitializing = false;
		Log.i(TAG, "Init Tuner OK!");
		return true;
		
	}

	/**
	 * Calls filtersetting(1, "") only when a filter was set. It returns false only when the SDK is
	 * not initialized.
	 */
	private boolean ClearPIDFilter() {
		boolean ret = false;
		if (!checkInit())
			return ret;
		Log.i(TAG, "ClearPIDFilter");
		if (mHasPID) {
			my_lmedtv.filtersetting(1, "");
			mHasPID = false;
		}
		ret = true;
		return ret;
	}

	/**
	 * Parses "N:a|b|…". For example, "2:0|1" gives mArrPlps {0,1}. A missing colon, a colon at
	 * index 0, or fewer than N entries leaves mArrPlps null. Non-numeric parts throw
	 * NumberFormatException.
	 */
	private void GetPlpsInfo() {
		mArrPlps = null;
		String str_plpinfor = my_lmedtv.getdvbt2plpinfor();
		Log.i(TAG, "plpinfor: " + str_plpinfor);

		int index = str_plpinfor.indexOf(":");
		if (index > 0) {
			int plpNum = Integer.valueOf(str_plpinfor.substring(0, index));
			Log.i(TAG, "plpNum is " + plpNum);

			String rest = str_plpinfor.substring(index + 1);
			String[] plps = rest.split("\\|");

			if (plps.length < plpNum)
			{
				Log.i(TAG,
						"found error when get plpinfo from tuner. plps.length() is "
								+ plps.length);
			} else {
				mArrPlps = new int[plpNum];
				for (int i = 0; i < plpNum; i++)
					mArrPlps[i] = Integer.valueOf(plps[i]);
			}
		}
	}

	public boolean Tune(int freq, int bandwidth, int std) {
		if (!checkInit())
			return false;
		mLockState = false;
		Log.i(TAG, "Tune: " + freq + "@" + bandwidth);
		long lock_status = 0;
		int plpId = 0;

		// std packs the PLP id into the low 8 bits and a lock hint from bit 24 up. For example,
		// 0x01000003 gives plpId 3 and lock_status 1, so setfrequency is skipped and the tuner is
		// treated as locked.
		if (std != 0) {
			plpId = std & 0xff;
			lock_status = std >> 24;
			Log.i(TAG,
					String.format("lock_status: %d, plp: %d", lock_status,
							plpId));
		}
		if (lock_status == 0) {
			lock_status = my_lmedtv.setfrequency(freq, bandwidth);
		} else {
			lock_status = 1;
		}
		if (lock_status > 0) {
			mLockState = true;
			Log.i(TAG, "Tune End: #Locked#");
			// get plp's info
			GetPlpsInfo();

			my_lmedtv.setdvbt2plpid(plpId);
			Log.i(TAG, "setdvbt2plpid --- " + plpId);
			// With filtering disabled, a fixed filter in mode 0 is installed right after locking.
			if (m_enablePidFilter == 0) {
				my_lmedtv.filtersetting(0, "8191,8190");
				mHasPID = true;
			}

		} else {
			Log.i(TAG, "Tune End: ~unLock~");
		}
		return mLockState;
	}

	int MSG_ADD_PID = 0;

	/**
	 * When filtering is disabled this returns true and does nothing. Otherwise any pending request
	 * is dropped first, so only the last call within one second takes effect. For example,
	 * {0,17,256} becomes "0,17,256" and is applied 1000 ms later. An empty list or more than 32
	 * PIDs returns false.
	 */
	public boolean SetPIDFilter(int[] dwPIDs) {
		if (!checkInit())
			return false;

		if (m_enablePidFilter == 0)
			return true;

		if (mHandler.hasMessages(MSG_ADD_PID))
			mHandler.removeMessages(MSG_ADD_PID);

		int nNewCount = dwPIDs.length;
		if (nNewCount == 0 || nNewCount > 32)
			return false;

		String strNewPIDs = "";
		for (int i = 0; i < nNewCount; i++) {
			strNewPIDs += String.valueOf(dwPIDs[i]);
			if (i != nNewCount - 1)
				strNewPIDs += ",";
		}

		// the filter is applied by mHandler after a delay
		Message msg = new Message();
		msg.what = MSG_ADD_PID;
		msg.obj = strNewPIDs;
		mHandler.sendMessageDelayed(msg, 1000);
		return true;

	}

	/**
	 * Since the singleton is built in a static initializer, this handler takes the Looper of the
	 * thread that first loads Bridge.
	 */
	LocalHandler mHandler = new LocalHandler(this);
	private String mPIDs = "";
	/**
	 * The default 1 routes PID lists through mHandler; 0 makes Tune install a fixed filter and
	 * turns SetPIDFilter into a no-op.
	 */
	private int m_enablePidFilter = 1;// 1 filter, 0 no filter

	public int SetEnablePidFilter(int nEnablePidFilterNew) {
		m_enablePidFilter = nEnablePidFilterNew;
		return m_enablePidFilter;
	}

	/**
	 * Returns a fixed 100 whenever initialized; this method and the next four never query the SDK.
	 */
	public int GetSignalQuality() {
		if (checkInit())
			return 100;

		return 0;
	}

	public int GetSnr() {
		return 0;
	}

	public int GetStrength() {
		return 0;
	}

	public int GetBer() {
		return 0;
	}

	public boolean CheckLock() {
		return false;
	}

	public boolean StopTSData() {
		if (!checkInit())
			return false;
		Log.i(TAG, "StopTSData");
		ClearPIDFilter();
		return true;
	}

	public boolean StartTSData() {
		Log.i(TAG, "StartTSData");
		if (!checkInit())
			return false;
		return true;
	}

	// the read size is fixed
	public int SetReadSize(int size) {
		return Bridge.size;
	}

	/**
	 * Reads 9 EEPROM bytes and turns them into 18 lowercase hex characters, such as 0x0a becoming
	 * "0a". A short read returns "" without caching, so the next call tries again.
	 */
	public String GetExtraData() {
		if (!checkInit())
			return "";
		if (!mStrExtraData.isEmpty())
			return mStrExtraData;
		int uLenRead = 9;
		byte[] data = my_lmedtv.readeeprom(uLenRead);
		if (data == null || data.length < uLenRead)
			return "";
		for (int i = 0; i < uLenRead; i++) {
			String hex = String.format("%02x", data[i]);
			mStrExtraData += hex;
		}
		return mStrExtraData;
	}

	public int ReadData() {
		if (!checkInit())
			return -1;
		int r = -1;
		// The buffer is cleared first so the new data starts at position 0. The result is the byte
		// count shifted left by 8: a full 96256-byte read returns 24641536, and a null read
		// returns -1.
		int actual_len = 0;

		((Buffer) m_DataBuffer[0]).clear();
		byte[] bytedata = my_lmedtv.readtsdata(mReadSize);

		if (bytedata != null) {
			m_DataBuffer[0].put(bytedata);
			actual_len = bytedata.length;
			if (actual_len != 0) {
				Log.i(TAG, "actual len: " + actual_len);
			}
			if (actual_len != mReadSize)
				;
			r = actual_len << 8;
		}

		return r;
	}

	public void SetDetach() {
		m_Attached = false;
		DeInit();
	}

	/**
	 * The native library is deinitialized before the SDK is closed. Clearing mIsValidDevice makes
	 * the next Init check permission again. Returns false when nothing was open.
	 */
	public boolean DeInit() {
		if (!checkInit())
			return false;
		mIsValidDevice = false;
		NDeInitLibrary();
		my_lmedtv.close(0);
		Log.i(TAG,"after call my_lmedtv.SafeClean(0)");
		my_lmedtv = null;
		return true;
	}

	public boolean IsAttached() {
		return m_Attached;
	}

	/**
	 * Sends mode 1 and then waits 500 ms before returning.
	 */
	public void PowerOn() {
		if (mIsUseCircuitControl) {
			Log.i(TAG, "[power on] call native_dtmb_control(1, 0, 0)");
			native_dtmb_control(1, 0, 0);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void PowerOff() {
		if (mIsUseCircuitControl) {
			Log.i(TAG, "[power off] call native_dtmb_control(0, 0, 0)");
			native_dtmb_control(0, 0, 0);
		}
	}

	/**
	 * The caller's array must hold at least mArrPlps.length entries. With no PLP list, it reports
	 * one PLP with id 0.
	 */
	public long GetT2PlpNumbers(int[] plps) {
		long count = 0;
		if (plps == null)
			return count;
		if (mArrPlps == null) {
			plps[0] = 0;// 表示单plp
			count = 1;
		} else {
			// 得到plpnumber
			int plpNum = mArrPlps.length;
			for (int i = 0; i < plpNum; i++) {
				plps[i] = mArrPlps[i];
				Log.i(TAG,
						String.format("plp info --- %d: %d", i,
								plps[i]));
			}
			Log.i(TAG, "plp info --- num: " + plpNum);
			count = plpNum;
		}

		return count;
	}

	public boolean isInitializing() {
		return mInitializing;
	}

}
