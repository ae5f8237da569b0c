package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldalio.cipl.CiplError;
import com.soldalio.usbtuner.Bridge;

/**
 * "Tuner initialising" screen: opens the tuner device of the DeviceIndex extra on a worker thread.
 * TunerInitHandler restores the channel list and finishes on success, or shows the failure (or
 * the missing licence) with an exit button.
 */
public class TunerInitialActivity extends BaseActivity {
	/**
	 * Set by CommonUtils.startTunerInitial, so that only one of these screens is started.
	 */
	static boolean initialized = false;
	final String tag = "TunerInitialActivity";
	final Handler handler = new TunerInitHandler(this);
	View initContainer = null;
	View exitButton = null;
	TextView deviceInitialText = null;
	View initProgress = null;

	private final Object initLock = new Object();
	private boolean initEnded = false;
	private int initResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuner_initial);
		initContainer = findViewById(R.id.tuner_init_container);
		exitButton = findViewById(R.id.tuner_init_exit_btn);
		exitButton.setOnClickListener(new ExitAppClickListener(this));
		deviceInitialText = (TextView) findViewById(R.id.device_initial_text);
		initProgress = findViewById(R.id.tuner_init_progress);

		// The init end of the opened device comes through the channel listener.
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
		new Thread(new TunerInitRunnable(this)).start();
	}

	/**
	 * Runs on the worker thread: initialises the USB tuner when the settings choose it, opens the
	 * device in the session and waits up to 10 s for its init end. Sends handler message 1 with
	 * arg1 1 on success and 0 on failure, or message 2 when the engine refuses for want of a
	 * licence.
	 */
	void initDevice() throws InterruptedException {
		int deviceIndex = getIntent().getIntExtra("DeviceIndex", -1);
		Log.i(tag, "initDevice, DeviceIndex: " + deviceIndex);
		CiplError error = CiplError.CI_EFAIL;
		boolean tunerReady = true;
		if (ConfigLoader.getTunerModeOne()) {
			UsbManager usbManager = (UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE);
			tunerReady = Bridge.getBridge().Init(usbManager, getApplicationContext(), 0,
					CiplContainer.getTunerType());
			Log.i(tag, "Bridge.Init: " + tunerReady);
		}
		if (tunerReady) {
			error = session.openSource("device", String.valueOf(deviceIndex));
			if (error.succeeded()) {
				session.waitFor("device");
				synchronized (initLock) {
					for (int i = 0; !initEnded && i < 100; i++) {
						initLock.wait(100);
					}
					error = initEnded ? CiplError.getError(initResult) : CiplError.CI_EFAIL;
				}
			}
			Log.i(tag, "open device: " + error.errname());
		}
		if (error == CiplError.CI_ELICENSE) {
			handler.sendEmptyMessage(2);
		} else {
			handler.obtainMessage(1, error == CiplError.CI_SOK ? 1 : 0, 0).sendToTarget();
		}
	}

	@Override
	public void onInitEnd(String sessionName, int result) {
		super.onInitEnd(sessionName, result);
		if (container.isLivingTuner(sessionName)) {
			synchronized (initLock) {
				initResult = result;
				initEnded = true;
				initLock.notifyAll();
			}
		}
	}
}
