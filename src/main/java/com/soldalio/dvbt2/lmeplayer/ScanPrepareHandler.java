/*
 * Handles the scan preparation activity's messages. Message 1 means the device is prepared: it
 * finds the tuner device index and starts tuner initialisation. Message 2 means the region list is
 * ready: it loads the channel data at most once per process. Message 3 reports a failed tuner
 * initialisation with a toast when the config enables it. Every message is then passed to the base
 * Handler.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class ScanPrepareHandler extends Handler {
	final ScanPrepareActivity activity;

	ScanPrepareHandler(ScanPrepareActivity scanPrepareActivity) {
		this.activity = scanPrepareActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Log.i("ScanPrepareActivity", "=================PMSG_TVLIVING_PREPARE_DEV done!");
			try {
				int deviceIndex = CommonUtils.findTunerDeviceIndex(this.activity.session, this.activity.container, this.activity);
				// An index of -1 means no tuner device was found, so initialisation is skipped.
				if (deviceIndex == -1) {
					Log.e("ScanPrepareActivity", "deviceIndex == -1");
					break;
				}
				CommonUtils.startTunerInitial(this.activity, Intent.FLAG_ACTIVITY_NO_USER_ACTION, deviceIndex);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case 2:
			Log.i("ScanPrepareActivity", "=================PMSG_INIT_REGIONLIST done!");
			// The static flag makes this load run at most once while PlayerDataContainer's class
			// stays loaded, even for a new activity. The flag is set before the load, so a failed
			// load is not tried again.
			if (!PlayerDataContainer.databaseOpened) {
				PlayerDataContainer.databaseOpened = true;
				// With preset channels on, the session loads the preset for the stored country and
				// region. Otherwise it restores the last scan from the TV cache directory and
				// applies the stored channel sort to the default session.
				if (PlayerDataContainer.isUsePresetChannel(this.activity)) {
					int country = PlayerDataContainer.getPresetCountry(this.activity);
					int region = PlayerDataContainer.getPresetRegion(this.activity);
					this.activity.session.execute("load preset " + country + " " + region);
				} else {
					this.activity.session.setCachePath(this.activity.utils.getTvCacheDir());
					this.activity.session.execute("restorescan " + this.activity.utils.getTvCacheDir());
					String channelSortType = PlayerDataContainer.getChannelSortType(this.activity);
					this.activity.container.setChannelSortType(CiplContainer.mDefSessionStr, channelSortType);
				}
			}
			break;
		case 3:
			// The failed session's name comes in the message bundle under session_name. The toast
			// shows only if that session is a living tuner and the config turns the message on.
			Boolean livingTuner = this.activity.container.isLivingTuner(msg.getData().getString("session_name"));
			boolean showInitialFailedMessage = ConfigLoader.getShowTunerInitialFailedMessage();
			if (livingTuner && showInitialFailedMessage) {
				Toast.makeText(this.activity, PlayerDataContainer.getResourceString(this.activity, R.string.str_tuner_device_init_failed), Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
