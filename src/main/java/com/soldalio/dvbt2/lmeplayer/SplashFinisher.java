/*
 * Runnable that closes the given splash activity whenever it runs.
 */
package com.soldalio.dvbt2.lmeplayer;

class SplashFinisher implements Runnable
{

	final SplashActivity activity;

	SplashFinisher(SplashActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.finish();
	}
}
