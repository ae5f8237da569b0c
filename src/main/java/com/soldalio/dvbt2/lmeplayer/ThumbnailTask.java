/*
 * Runs on ThumbnailManager's executor. It loads one file's thumbnail through PlayerDataContainer,
 * saves the bitmap and duration as a blob, then calls publishProgress. On the AsyncTask side,
 * onProgressUpdate recycles the bitmap and tells the manager's adapter its data changed;
 * doInBackground does nothing.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

public class ThumbnailTask extends AsyncTask<String, Void, Void> implements Runnable {
    final ThumbnailManager manager;
    private final String tag = "ImageLoader";
    private final int connectTimeout = 5000;
    private final int readTimeout = 5000;
    private Bitmap bitmap = null;
    private String duration = null;
    private int hash = 0;
    private String filePath = null;

    public ThumbnailTask(ThumbnailManager manager, String filePath, int hash) {
        this.manager = manager;
        this.hash = hash;
        this.filePath = filePath;
    }


    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... result) {

        super.onProgressUpdate(result);

        Log.e(tag, "bitmat-->" + bitmap + ", duration-->" + duration);
        // Recycling frees the bitmap's pixel memory once run has saved it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        manager.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Locking on the class lets only one task at a time load and save, even across different
        // managers.
        synchronized (ThumbnailTask.class) {
            Log.i(tag, Thread.currentThread().getName() + "--------->run--------------------------------->1");
            SQLiteDatabase rdb = PlayerDataContainer.getInstance(manager.context).openRecordDatabase();
            if (bitmap == null) {
                ThumbnailInfo thumbnail = null;
                try {
                    thumbnail = PlayerDataContainer.loadThumbnail(manager.context,
                            rdb, filePath, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If loading fails or returns null, bitmap and duration stay null, and
                // saveThumbnailBlob is still called with those nulls.
                if (thumbnail != null) {
                    bitmap = thumbnail.bitmap;
                    duration = thumbnail.duration;
                }
                boolean isupdated = false;
                try {
                    isupdated = PlayerDataContainer.saveThumbnailBlob(rdb, filePath, duration,
                            bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A false result or an exception from the save only leads to a logged error.
                if (!isupdated) {
                    Log.e(tag, "Update thumbnail to DB error");
                }
            }
            Log.i(tag, Thread.currentThread().getName() + "--------->run--------------------------------->2");
        }
        // Called outside the lock, after the save has been attempted.
        publishProgress();
    }
}
