package com.soldalio.dvbt2.lmeplayer;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * First-run screen over MainActivity: scan for channels, or close and go on without a scan.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		findViewById(R.id.welcome_scan_btn).setOnClickListener(new WelcomeScanListener(this));
		findViewById(R.id.welcome_close_btn).setOnClickListener(new WelcomeCloseListener(this));
	}
}
