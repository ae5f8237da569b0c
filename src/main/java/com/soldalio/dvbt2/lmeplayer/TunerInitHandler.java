/*
 * Handles the tuner initialisation result on the tuner initialisation screen. Message 1 with arg1
 * 1 marks success: the channel database is loaded from a preset or restored from the cache folder,
 * and the screen closes. Any other arg1, as TunerInitRunnable sends on an exception, and message 2
 * for a missing licence both show an error with the exit button.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class TunerInitHandler extends Handler
{

	final TunerInitialActivity activity;

	TunerInitHandler(TunerInitialActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			if (msg.arg1 == 1)
			{
				Log.i(activity.tag, "Tuner init successed!");
				PlayerDataContainer.databaseOpened = true;
				if (PlayerDataContainer.isUsePresetChannel(activity))
				{
					int preset_country = PlayerDataContainer.getPresetCountry(activity);
					int preset_region = PlayerDataContainer.getPresetRegion(activity);
					// The preset command takes the saved country and region numbers, e.g. country
					// 2 and region 5 give "load preset 2 5".
					activity.session.execute("load preset " + preset_country + " " + preset_region);
				} else
				{
					activity.session.setCachePath(activity.utils.getTvCacheDir());
					activity.session.execute("restorescan " + activity.utils.getTvCacheDir());
					Log.i(activity.tag, "restore scan from:" + activity.utils.getTvCacheDir());
					String save_sort_type = PlayerDataContainer.getChannelSortType(activity);
					activity.container.setChannelSortType(CiplContainer.mDefSessionStr, save_sort_type);
				}
				// Clearing the flag lets CommonUtils.startTunerInitial open this screen again.
				TunerInitialActivity.initialized = false;
				activity.finish();
			} else
			{
				Log.e(activity.tag, "Tuner init failed!!");
				activity.initContainer.setBackgroundColor(activity.getResources().getColor(R.color.general_page_background));
				if (activity.exitButton != null)
					activity.exitButton.setVisibility(View.VISIBLE);
				activity.deviceInitialText.setText(R.string.str_tuner_device_init_failed);
				activity.initProgress.setVisibility(View.GONE);
			}
			break;

		case 2:
			activity.initContainer.setBackgroundColor(activity.getResources().getColor(R.color.general_page_background));
			if (activity.exitButton != null)
				activity.exitButton.setVisibility(View.VISIBLE);
			activity.deviceInitialText.setText(R.string.str_device_nolicense);
			activity.initProgress.setVisibility(View.GONE);
			break;
		}
	}
}
