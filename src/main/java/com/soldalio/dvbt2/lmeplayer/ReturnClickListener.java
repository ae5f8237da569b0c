/*
 * Closes the EPG activity when the view this listener is set on is clicked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ReturnClickListener implements android.view.View.OnClickListener
{
	final EpgActivityEx activity;

	ReturnClickListener(EpgActivityEx activityex)
	{
		activity = activityex;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
