/*
 * Restarts a channel scan from the scan screen: it restores the living tuner, sends message 1 to
 * the scan handler, and resets the title, result texts and button layouts to their scanning state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class RescanClickListener implements android.view.View.OnClickListener
{

	final ChannelScanActivity activity;

	RescanClickListener(ChannelScanActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.container.restoreLivingTuner("ChannelScanActivity-onClickRescanBtn");
		// Each handler or view is checked for null, so a missing one is skipped without stopping
		// the rest.
		if (activity.scanHandler != null)
		{
			activity.scanHandler.sendEmptyMessage(1);
		}
		if (activity.titleInfo != null)
		{
			activity.titleInfo.setText(PlayerDataContainer.getResourceString(activity, R.string.str_scaning_tv_chan));
		}
		if (activity.resultInfo1 != null && activity.resultInfo2 != null) 
		{
			// The second layout is hidden while the first is shown.
			activity.resultInfo1.setVisibility(View.VISIBLE);
			activity.resultInfo1.setText("");
			activity.resultInfo2.setText("");
		}
		if (activity.btnLayout1 != null)
			activity.btnLayout1.setVisibility(View.VISIBLE);
		if (activity.btnLayout2 != null)
			activity.btnLayout2.setVisibility(View.GONE);
	}
}
