/*
 * Deletes a list of recorded programs off the UI thread. For each ProgramInfo it removes the TS
 * file, its thumbnail, its database row and its entry in the activity's galleryRecords. When done
 * it hands off to DeleteFinishedRunnable on the UI handler. doInBackground and onPostExecute only
 * forward to deleteRecords and onRecordsDeleted.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Asynchronized task to delete record programs.
 */
class DeleteRecordTask extends AsyncTask<Void, Object, Void> {
	final MainActivity activity;
	Context context = null;
	/**
	 * Raw list whose elements are cast to ProgramInfo; when it is null, the loop in deleteRecords
	 * runs zero times.
	 */
	ArrayList items = null;

	public DeleteRecordTask(MainActivity activity, Context ctx,
                            String title, int mode) {
		this.activity = activity;
		context = ctx;
	}

	public DeleteRecordTask(MainActivity activity, Context ctx, ArrayList itemList) {
		this.activity = activity;
		context = ctx;
		items = itemList;
	}

	protected Void deleteRecords(Void... params) {
		Log.i(MainActivity.logTag, "doInBackground------>DeleteRecordThread-->1");
		// Runs once, before any file of the batch is touched.
		activity.stopBackgroundWork();
		Log.i(MainActivity.logTag, "doInBackground------>DeleteRecordThread-->2");

		for (int index = 0; items != null && index < items.size(); index++) {
			ProgramInfo record = (ProgramInfo) items.get(index);
			String filePath = record.filePath;

			// A record without a path is skipped entirely, so its thumbnail, row and list entry
			// are all kept.
			if (filePath == null || filePath.equals("")) {
				continue;
			}

			File tsFile = new File(filePath);

            // 删除对应的ts文件
			try {
				// A TS file that is already gone is not an error; the thumbnail, row and list
				// cleanup still run for that path.
				if (tsFile.exists()) {
					boolean ret = tsFile.delete();
                    Log.i(MainActivity.logTag, "Delete TS file--> (" + index + ") " + tsFile.getPath() + " ret: " + ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            // The record database is fetched once per record. If it is null, both the thumbnail
            // removal and the row deletion are skipped for that record.
            SQLiteDatabase db = PlayerDataContainer.getInstance(context).openRecordDatabase();

            // 删除对应的缩略图
            if (db != null) {
                try {
                    // This runs before deleteRecord below, so the lookup by TS path happens while
                    // the record's row is still present. An empty result means there is no
                    // thumbnail to remove.
                    String picPath = PlayerDataContainer.getThumbnailPath(db, filePath);

                    if (!picPath.equals("")) {
                        File picFile = new File(picPath);

                        if (picFile.exists()) {
                            picFile.delete();
                            Log.i(MainActivity.logTag, "Delete TN file-->" + picFile.getPath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			// 删除数据库中相应的记录
			if (db != null) {
                PlayerDataContainer.deleteRecord(db, filePath);
                Log.i(MainActivity.logTag, "Delete DB:" + filePath);
			}

			// 同时删除记录列表中对应的记录
			for (int i = 0; activity.galleryRecords != null && i < activity.galleryRecords.size(); i++) {
				ProgramInfo info = activity.galleryRecords.get(i);

				// Paths are matched ignoring case, so a gallery entry whose path differs only in
				// case is removed as well.
				if (info.filePath.equalsIgnoreCase(filePath)) {
					activity.galleryRecords.remove(i);
				}
			}
        }

        return null;
	}

	protected void onRecordsDeleted(Void result) {
		// Calls AsyncTask's own onPostExecute and then posts the finishing work. If uiHandler is
		// null, nothing further runs.
		super.onPostExecute(result);

        if (activity.uiHandler != null) {
            activity.uiHandler.post(new DeleteFinishedRunnable(this));
        }
	}

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the background thread and simply forwards to deleteRecords.
        return deleteRecords(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread with the null result of deleteRecords.
        onRecordsDeleted(result);
    }
}
