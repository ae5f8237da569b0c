/*
 * Click listener that closes the welcome screen by finishing its activity.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class WelcomeCloseListener implements android.view.View.OnClickListener
{

	final WelcomeActivity activity;

	WelcomeCloseListener(WelcomeActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.finish();
	}
}
