/*
 * Splash screen that posts a SplashFinisher to a Handler created on the main thread, to run two
 * seconds after onCreate.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen logo shown over MainActivity at start; it closes itself after two seconds.
 */
public class SplashActivity extends Activity {
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen and no title are requested before setContentView, as requestWindowFeature
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		handler.postDelayed(new SplashFinisher(this), 2000);
	}
}
