/*
 * Runs BaseActivity's service-update flow on its uiHandler. Message 1 shows a non-cancelable
 * progress dialog and arms a 10-second timeout as message 3. Message 2 marks the update done,
 * dismisses the dialog, reloads the channel table, stores the scan and shows success. Message 3
 * shows failure only if no completion arrived, with the activity's serviceUpdated flag shared
 * between the completion and the timeout.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldalio.cipl.CSplitBlob;

class UpdateHandler extends Handler {
	
	final BaseActivity activity;
	
	UpdateHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // service update started
			activity.serviceUpdated = false;
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setMessage(activity.getResources()
						.getString(R.string.str_services_updating));
				activity.progressDialog.setCancelable(false);
			}
			activity.progressDialog.show();
			Log.i(BaseActivity.TAG,
					"send PMSG_TVLIVING_UPDATE_TIMEOUT, mIsServiceUpdated: "
							+ activity.serviceUpdated);
			// The timeout is not cancelled on success; message 3 checks serviceUpdated and does
			// nothing after a completed update. One still queued from an earlier update is
			// dropped, so it cannot end this one early.
			activity.uiHandler.removeMessages(3);
			activity.uiHandler.sendEmptyMessageDelayed(3,
					10 * 1000);
			break;
		case 2: // service updated
			activity.serviceUpdated = true;
			// Drops any completion messages still queued, so a burst of lock and resorting
			// callbacks reloads the channels only once.
			if (activity.uiHandler.hasMessages(2)) {
				activity.uiHandler
						.removeMessages(2);
			}

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			activity.utils.clearChannelTable();
			activity.utils.reloadChannels(104);
			activity.session.setCachePath(activity.utils.getTvCacheDir());
			activity.session.storeScan();

			// Logs every column of every service row; if the session returns no blob, this step is
			// skipped.
			CSplitBlob blob = activity.session.show("service");
			if (blob != null) {
				int count = blob.getNumberRows();
				Log.i(BaseActivity.TAG, "service count is " + count);
				for (int i = 0; i < count; i++) {
					Log.i(BaseActivity.TAG, "");
					Log.i(BaseActivity.TAG, "===============> ch: " + i);
					int colCount = blob.getNumberCols(i);
					for (int j = 0; j < colCount; j++) {
						Log.i(BaseActivity.TAG, blob.getItem(i, j));
					}
				}
			}
			
			activity.showUpdateResult(true);
			break;
		case 3: // service update timeout
			Log.i(BaseActivity.TAG,
					"receive PMSG_TVLIVING_UPDATE_TIMEOUT, mIsServiceUpdated: "
							+ activity.serviceUpdated);
			if (!activity.serviceUpdated) {
				Log.i(BaseActivity.TAG, "service update is timeout");
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				activity.showUpdateResult(false);
			}
			break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
