package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class WelcomeScanListener implements android.view.View.OnClickListener
{

	final WelcomeActivity activity;

	WelcomeScanListener(WelcomeActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Intent intent = new Intent();
	    // The scan preparation screen stays in the back stack, for the tuner initialisation
	    // started over it returns to it.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    
	    intent.setClass(activity,  ScanPrepareActivity.class);
		
		activity.startActivity(intent);
	}
}
