/*
 * Queues background thumbnail loading for the file records in a range of date groups.
 * loadThumbnails walks feedList, makes sure each file path has a row in the record database, and
 * sends each path with no stored thumbnail blob to a ThumbnailTask on a single-thread executor.
 * setFeedList swaps the groups and abandons queued work, while shutdown also waits for the running
 * task. After either one, the next load creates a fresh executor.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThumbnailManager {
    private static final String TAG = ThumbnailManager.class.getSimpleName();
    Context context;
    BaseAdapter adapter = null;
    private HashMap cache = null;
    private ExecutorService executor = null;
    private ArrayList feedList = null;
    private PlayerDataContainer thumbnailDb = null;

    public ThumbnailManager(BaseAdapter adapter, Context context) {
        this.context = context;
        this.thumbnailDb = PlayerDataContainer.getInstance(context);
        this.adapter = adapter;
        this.cache = new HashMap();
    }

    public void shutdown() {
        // Locking on the static TAG string makes shutdown calls run one at a time across all
        // instances.
        synchronized (TAG) {
            if (executor != null) {
                executor.shutdownNow();
                try {
                    // After shutdownNow interrupts the worker, this blocks until the running task
                    // ends.
                    executor.awaitTermination(Long.MAX_VALUE,
                            TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor = null;
            }
        }
    }

    /**
     * The int key is boxed to an Integer, so only entries stored under Integer keys match; any
     * error is ignored.
     */
    public void removeCached(int key) {
        try {
            if (this.cache != null) {
                this.cache.remove(key);
            }
        } catch (Exception ignored) {
        }

    }

    public void loadThumbnails(int startPos, int endPos) {
        try {
            if (feedList == null)
                return;
            if (context != null && context instanceof MainActivity) {
                ((MainActivity) context).stopBackgroundWork();
            }

            // Both bounds are inclusive, so startPos 0 and endPos 2 visit three groups. An index
            // beyond the list throws, is caught below and ends the load.
            for (int i = startPos; i <= endPos; i++) {
                DateGroup group = (DateGroup) feedList.get(i);
                if (group != null) {
                    for (int j = 0; group.records != null && j < group.records.size(); j++) {
                        String filePath = ((ProgramInfo) group.records.get(j)).filePath;
                        Log.i(TAG, "get thumbnail --- " + filePath);
                        // A null or empty path returns from the whole method, so later records and
                        // groups in the range are not visited.
                        if ((filePath == null) || filePath.equals("")) {
                            return;
                        }

                        // A row is inserted for each path not yet in the database before its
                        // thumbnail is checked.
                        if (!PlayerDataContainer.hasRecord(
                                thumbnailDb.openRecordDatabase(), filePath)) {
                            ProgramInfo record = new ProgramInfo();
                            record.filePath = filePath;
                            PlayerDataContainer.insertRecord(
                                    thumbnailDb.openRecordDatabase(), record, 0.0F);
                        }

                        // idx is fixed at 2, so the fixed-pool branch is the one taken.
                        int idx = 2;
                        switch (idx) {
                            case 2:
                                //FixedThreadPool
                                if (executor == null) {
                                    // A single worker thread runs queued tasks one at a time, in
                                    // the order they were submitted.
                                    executor = Executors.newFixedThreadPool(1);
                                }
                                // The path's hashCode becomes the task's request id.
                                int request = filePath.hashCode();
                                if (PlayerDataContainer.hasThumbnailBlob(
                                        thumbnailDb.openRecordDatabase(),
                                        filePath)) {
                                    Log.i(TAG, "found thumbnail in DB --- "
                                            + filePath);
                                    break;
                                }
                                Log.i(TAG, "use task to get thumbnail --- "
                                        + filePath);
                                ThumbnailTask task = new ThumbnailTask(this,
                                        filePath, request);
                                executor.execute(task);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFeedList(ArrayList feedList, boolean clear) {
        // feedList must not be null, since its size is read here.
        Log.i(TAG, "setFeedList, feedlist.SIZE:" + feedList.size());
        this.feedList = feedList;
        // shutdownNow interrupts work for the previous list without waiting for it to finish.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (clear) {
            this.clearCache();
        }
    }

    public void clearCache() {
        if (cache == null) {
            return;
        }
        if (!cache.isEmpty()) {
            cache.clear();
        }
    }
}
