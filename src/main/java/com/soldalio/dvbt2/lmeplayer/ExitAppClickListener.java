/*
 * Click listener that sends the exit broadcast action from the tuner initialisation screen;
 * whatever is registered for that action does the closing.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class ExitAppClickListener implements android.view.View.OnClickListener
{

	final TunerInitialActivity activity;

	ExitAppClickListener(TunerInitialActivity activity)
	{
		this.activity = activity;
	}

	 public void onClick(View v)
	    {
	        Intent intent = new Intent("com.soldalio.exitapp");
	        activity.sendBroadcast(intent);
	    }
}
