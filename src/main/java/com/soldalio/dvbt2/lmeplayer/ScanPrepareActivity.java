/*
 * Screen that lists the scan regions in a popup and starts the channel scan, while
 * ScanPrepareHandler carries out the tuner steps through message codes. onCreate sends message 1
 * to prepare the tuner. The tuner's init end comes back through onInitEnd as message 2 on success,
 * or as message 3 with the session name on failure. The activity is the default session's channel
 * listener only between onResume and onPause, so an init end that arrives while it is paused does
 * not reach it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Region choice before the first scan. On opening it has the tuner initialised; the region popup
 * opens from the region text, and the scan button starts the channel scan.
 */
public class ScanPrepareActivity extends BaseActivity {
	final Handler handler = new ScanPrepareHandler(this);
	RegionListPopup countryPopup = null;
	ArrayList countryList = null;
	// second region popup; nothing on this screen opens it
	RegionListPopup regionPopup = null;
	ArrayList items = null;
	View scanButton = null;
	TextView chooseText = null;
	String pendingName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen and no title are set before setContentView, because requestWindowFeature
		// must come before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_prepare);

		countryList = utils.getScanRegions();
		countryPopup = new RegionListPopup(this);
		countryPopup.setRegions(countryList);
		countryPopup.setOnItemClickListener(new RegionItemClickListener(this));

		chooseText = (TextView) findViewById(R.id.choose_region_text);
		chooseText.setOnClickListener(new PopupToggleClickListener(this));
		scanButton = findViewById(R.id.prepare_scan_btn);
		scanButton.setOnClickListener(new OpenChannelScanClickListener(this));
		findViewById(R.id.prepare_back_btn).setOnClickListener(new FinishClickListener(this));

		// prepare the tuner device
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the single channel slot on pause also drops any listener that another screen
		// registered after this one.
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(null);
	}

	@Override
	public void onInitEnd(String sessionName, int result) {
		super.onInitEnd(sessionName, result);
		// Any nonzero result counts as failure, and the handler gets the failing session's name in
		// the message data under "session_name".
		if (result != 0) {
			Message msg = handler.obtainMessage(3);
			Bundle data = new Bundle();
			data.putString("session_name", sessionName);
			msg.setData(data);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
