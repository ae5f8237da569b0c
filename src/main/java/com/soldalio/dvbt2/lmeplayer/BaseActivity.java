/*
 * Base activity for the player screens. In onCreate it loads the shared player data and the
 * default session container, with that container's manager and session, and registers itself with
 * the application. It receives the tuner and playback callbacks of ActivityCallback, and most of
 * them only log. The lock-updating and resorting callbacks post messages to uiHandler, where
 * UpdateHandler runs the service-update progress, timeout and result dialogs. onStop and onResume
 * use the static mFromBackground flag, which every instance shares, to send one enter-background
 * broadcast and then one resume-from-background broadcast.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplSession;
import com.soldalio.usbtuner.Bridge;

import java.util.List;

public class BaseActivity extends Activity implements ActivityCallback {
	static String TAG = "CiBaseActivity";
	/**
	 * Set by onStop when the app's process is neither foreground nor visible, and cleared by the
	 * next onResume of any instance, which then sends the resume broadcast.
	 */
	private static boolean mFromBackground = false;
	/**
	 * Written only by checkMemoryLost.
	 */
	private static boolean mMemoryLost = false;
	/**
	 * Created lazily by UpdateHandler when an update starts, and dismissed on completion or
	 * timeout.
	 */
	ProgressDialog progressDialog = null;
	private AlertDialog updateDialog = null;
	private TextView updateText = null;
	/**
	 * Set false when an update starts and true when it completes; the 10-second timeout message
	 * reads it to decide whether to report failure.
	 */
	boolean serviceUpdated = false;
	/**
	 * Filled in onCreate from the default session container; it stays null until then, and the
	 * handlers and listeners dereference these fields.
	 */
	public PlayerDataContainer utils = null;
	public Cipl cipl = null;
	public CiplSession session = null;
	public CiplContainer container = null;
	
	private PopupWindow popup = null;
	AlertDialog exitDialog = null;
	/**
	 * Takes message 1 (update started), message 2 (update finished) and message 3 (update
	 * timeout); see UpdateHandler.
	 */
	final Handler uiHandler = new UpdateHandler(this);
	/**
	 * Attached to the default session in onCreate only under the tuner-name and host-version
	 * conditions checked there.
	 */
	TextListener textListener = new ChannelListenerAdapter(this);
	/**
	 * Called when the OK button of the update-result dialog is pressed; it is empty here, so
	 * subclasses can override it.
	 */
	public void onDialogDismissed() {
	}

	/**
	 * UpdateHandler passes true on completion and false on timeout; only the message text differs
	 * between the two.
	 */
	void showUpdateResult(boolean isSuccessful) {
		// The dialog is built only once and reused; its text is set for each result.
		if (updateDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

			TextView textView = new TextView(this);
			updateText = textView;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(Gravity.CENTER);
			builder.setView(textView);
			builder.setPositiveButton(
					getResources().getString(R.string.str_ok), new DismissClickListener2(this));
			updateDialog = builder.create();
		}
		if (isSuccessful) {
			updateText.setText(getResources().getString(
					R.string.str_services_updated));
		} else {
			updateText.setText(getResources().getString(
					R.string.str_services_update_failed));
		}
		updateDialog.show();
		
		// The button is looked up after show() because the dialog creates its buttons when it is
		// shown, and the null check covers a missing button.
		Button btn = updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (null != btn) {
			btn.setTextColor(Color.rgb(0x33, 0xb5, 0xe5));
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
	}

	@Override
	public void onBatteryChanged(PercentValue newStatus) {
		Log.i(TAG, "onBatteryStatusChanged(" + this + ") "  + "capacity: " + newStatus.getValue() + ", bCharging: " + newStatus.getFlag() );
		
	}

	@Override
	public void onSignalInfo(String info) {
	}

	@Override
	public void onInitEnd(String sessionName, int result) {
		Log.i(TAG, "CiBaseActivity::onInitEnd --- " + String.format("[%s] 0x%x", sessionName, result));
		// Screen tracking is sent only when init succeeds (result 0) on the session the container
		// reports as the living tuner.
		if(result == 0 && container.isLivingTuner(sessionName)) {
			sendTrackToGA();
		}
	}

	@Override
	public void onSignalReport(String quality, String strength) {

	}

	@Override
	public void onSignalChanged(String level) {

	}

	@Override
	public void onDeinitEnd(String sessionName, int result) {
		Log.i(TAG, String.format("onDeinitEnd --- [%s] 0x%x", sessionName, result));
		// The USB bridge is detached only when all three hold: the living tuner's session has
		// ended, tuner mode one is configured, and the bridge is still attached.
		if (container.isLivingTuner(sessionName)
				&& ConfigLoader.getTunerModeOne() 
				&& Bridge.getBridge().IsAttached()) {
			Bridge.getBridge().SetDetach();
		}		
	}

	// notify other app to pause music
	protected void pauseOtherMusic() {
		Intent intent = new Intent("com.android.music.musicservicecommand.pause");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);
		Log.i(TAG, "send broadcast to pause other music");
	}

	// returns true while this app's process is in the foreground or visible
	protected boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String thisPackageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		// With no process list the app counts as not in the foreground, so onStop treats the stop
		// as entering the background.
		if (null == appProcesses) {
			Log.e(TAG, "appProcessInfo is null");
			return false;
		}
		for (RunningAppProcessInfo appPro : appProcesses) {
			// Only the process named after the package is checked; a process of this app with any
			// other name never counts.
			if (appPro.processName.equals(thisPackageName)) {
				Log.i(TAG, "appPro.importance: " + appPro.importance);
				if (appPro.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appPro.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE)
					return true;
			}
		}
		return false;
	}

	protected void sendTrackToGA() {
		Log.i(TAG, "sendTrackToGA");
		((SysApplication) getApplication()).trackScreen();
	}

	public boolean checkMemoryLost() {
		// Stores, then returns, whether the application reports that it has no main activity.
		mMemoryLost = !((SysApplication) getApplication()).hasMainActivity();
		Log.i(TAG, "mMemoryLost is " + mMemoryLost);
		return mMemoryLost;
	}
	
	/**
	 * A new dialog is built on every call and kept in exitDialog, which ExitDialogShowListener
	 * reads to focus the negative button.
	 */
	public void showExitDialog() {
		AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		
		exitDialogBuilder.setMessage(R.string.str_dtv_exit_question);
		exitDialogBuilder.setTitle(R.string.str_dtv_exit_title);
		exitDialogBuilder.setCancelable(true);
		exitDialogBuilder.setPositiveButton(R.string.str_dtv_exit_confirm,
				new ExitClickListener(this));
		exitDialogBuilder.setNegativeButton(R.string.str_dtv_exit_decline,
				new CancelClickListener(this));
		exitDialog = exitDialogBuilder.create();
		exitDialog.setOnShowListener(new ExitDialogShowListener(this));
		exitDialog.show();
	}

	@Override
	public void onFileEnd() {
		
	}

	@Override
	public void onDeviceOpTimeout() {
		
	}

	@Override
	public void onStreamTimeUpdated() {
		
	}

	@Override
	public void onLockUpdating() {
		Log.i(TAG, "onTVLockUpdating " + this);
		// A delay of 0 still queues the message, so the progress dialog is shown on the handler's
		// thread after this callback returns.
		uiHandler.sendEmptyMessageDelayed(1, 0);
	}

	@Override
	public void onUnlockUpdated() {
		Log.i(TAG, "onTVLockUpdated" + this);
		uiHandler.sendEmptyMessageDelayed(2, 0);
	}

	@Override
	public void onServiceInfoUpdated() {
		Log.i(TAG, "onServiceInfoUpdated" + this);
	}

	@Override
	public void onServiceUpdate() {
		Log.i(TAG, "onServiceUpdate" + this);
	}

	@Override
	public void onServiceResorting() {
		Log.i(TAG, "onServiceResorting" + this);
		// Resorting is handled the same way as a finished update: the channels are reloaded and
		// success is shown.
		uiHandler.sendEmptyMessageDelayed(2, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, getLocalClassName() + "=========================onConfigurationChanged!, orientation(PORTRAIT:1, LANDSCAPE:2): "  
                + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "==> onCreate(),   " + getLocalClassName() + ", savedInstanceState: " + savedInstanceState);
		
		utils = PlayerDataContainer.getInstance(this);
		container = CiplContainer.getCiplContainerInstance(this,CiplContainer.mDefSessionStr);
		cipl = container.getCiplMgr();
		session = container.getCiplSession();
		((SysApplication) getApplication()).addActivity(this);
		if(null != container && null != utils) {
			SessionListenerRegistry reg = container.getSession(CiplContainer.mDefSessionStr);
			// The text listener is attached only if the configured tuner name equals
			// PlayerDataContainer.tunerName, the default session exists and the host version
			// string is empty.
			if (ConfigLoader.getTunerName().equals(PlayerDataContainer.tunerName)
					&& null != reg && 
					 PlayerDataContainer.getSianoHostVersion(this).isEmpty()) {
				reg.setTextListener(textListener);
			}
		}
		
	}

	@Override
	protected void onDestroy() {
	    Log.i(TAG, "==> onDestroy(),   " + getLocalClassName());
	    ((SysApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "=======CiBaseActivity========onKeyDown, keyCode:" + keyCode);
		switch (keyCode) {
		// The envelope key opens the exit dialog, and the event still goes to super so the default
		// key handling runs.
		case KeyEvent.KEYCODE_ENVELOPE:
			this.showExitDialog();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    Log.i(TAG, "==> onPause(),   " + getLocalClassName());
	}


	@Override
	protected void onResume() {
		super.onResume();
	    Log.i(TAG, "==> onResume(),   " + getLocalClassName());
	    if(mFromBackground){
	    	mFromBackground = false;
			sendBroadcast(new Intent("com.soldalio.resumefrombackground"));
	    	Log.i(TAG, "resume from background, " + getLocalClassName());
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();

	    Log.i(TAG, "==> onStop(),   " + getLocalClassName());
		// Moving between this app's activities leaves the process foreground or visible, so only
		// leaving the app stores the scan and sends the enter-background broadcast.
		if (false == isAppInForeground()) {
			mFromBackground = true;
			if (null != session) {
				session.storeScan();
			}
			sendBroadcast(new Intent("com.soldalio.enterbackground"));
			Log.i(TAG, "enter background, " + getLocalClassName());
		}
	}

	@Override
	public void onTrimMemory(int level) {
		Log.i(TAG, "OnTrimMemory, level: " + level);
		super.onTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, getLocalClassName() + "=========================onWindowFocusChanged, hasFocus: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onVideoInfoReady() {
		Log.i(TAG, "onVideoInfoReady" + this);
		
	}

	@Override
	public void onAudioInfoReady() {
		Log.i(TAG, "onAudioInfoReady" + this);
		
	}

	@Override
	public void onFirstVideoFrame() {
		Log.i(TAG, "onFirstVideoFrame" + this);
		
	}

	@Override
	public void onFirstAudioFrame() {
		Log.i(TAG, "onFirstAudioFrame" + this);
		
	}
}
