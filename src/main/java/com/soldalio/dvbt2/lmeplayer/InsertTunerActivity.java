/*
 * Prompts for a tuner. It finishes at once unless one of two tuner modes is configured, then shows
 * the insert-tuner layout in mode one or the Wi-Fi tuner layout in mode two. In local file mode it
 * also shows an entry wired to localModeTouchListener. Back exits the whole app, and each resume
 * posts message 1 to TunerCheckHandler after 500 ms.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InsertTunerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ConfigLoader.getTunerModeOne()
				&& !ConfigLoader.getTunerModeTwo()) {
			finish();
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Mode one takes priority when both modes are set.
		if (ConfigLoader.getTunerModeOne()) {
			setContentView(R.layout.insert_tuner);
		} else if (ConfigLoader.getTunerModeTwo()) {
			setContentView(R.layout.connect_wifi_tuner);
			TextView tv = (TextView) findViewById(R.id.remind_text);
			tv.setOnClickListener(new WifiSettingsClickListener(this));
		}

		if (ConfigLoader.getLocalFileMode()) {
			LinearLayout localModeView = (LinearLayout) findViewById(R.id.local_mode_layout);
			localModeView.setVisibility(View.VISIBLE);
			TextView btn = (TextView) findViewById(R.id.local_mode_text);
			btn.setOnTouchListener(localModeTouchListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((SysApplication) getApplication()).exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message id shared by onResume's delayed post and onPause's removal, so no pending check
	 * fires while the screen is paused.
	 */
	private final int checkMessageId = 1;

	final Handler handler = new TunerCheckHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(checkMessageId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(checkMessageId, 500);
	}

	public View.OnTouchListener localModeTouchListener = new FinishOnTouchListener(
			this);
}
