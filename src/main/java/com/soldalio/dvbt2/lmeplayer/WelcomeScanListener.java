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
	    // 0x40000 is Intent.FLAG_ACTIVITY_NO_HISTORY, so the scan preparation screen is not kept
	    // in the back stack.
	    intent.addFlags(0x40000);
	    
	    intent.setClass(activity,  ScanPrepareActivity.class);
		
		activity.startActivity(intent);
	}
}
