/*
 * Runs on the main thread for MainActivity: listeners post numbered messages here, and each case
 * calls back into the activity. Message 2 is the startup path. It loads preset or restored scan
 * data while databaseOpened is false, refreshes the EPG button and channel list, and queues
 * message 4 and a tab refresh. It then selects an in-range service and either plays it or shows
 * the decoder error dialog. Message 4 renumbers channels and starts the service info loader.
 * Messages 7, 8, 10, 11 and 12 drive thumbnail work. Message 9 handles a service change, and 13
 * stores the scan and refreshes service info.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.i(MainActivity.logTag, "=================PMSG_TVLIVING_PREPARE_DEV done!");
                // Exceptions from opening the device are caught and printed, so one failed open
                // does not stop the handler from taking later messages.
                try {
                    activity.openDeviceSource();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Log.i(MainActivity.logTag, "=================PMSG_TVLIVING_INIT_CHLIST done!");
                // The flag is set before the load, so a later message 2 skips the load and only
                // refreshes the list and selects a service.
                if (!PlayerDataContainer.databaseOpened) {
                    PlayerDataContainer.databaseOpened = true;
                    // A preset load takes the saved country and region. Otherwise the last stored
                    // scan is restored from the cache directory and the saved sort type is applied
                    // again.
                    if (PlayerDataContainer.isUsePresetChannel(activity)) {
                        int presetCountry = PlayerDataContainer.getPresetCountry(activity);
                        int presetRegion = PlayerDataContainer.getPresetRegion(activity);
                        activity.session.execute("load preset " + presetCountry + " " + presetRegion);
                    } else {
                        activity.session.setCachePath(activity.utils.getTvCacheDir());
                        activity.session.execute("restorescan " + activity.utils.getTvCacheDir());
                        Log.i(MainActivity.logTag, "restore scan from:" + activity.utils.getTvCacheDir());
                        String sortType = PlayerDataContainer.getChannelSortType(activity);
                        activity.container.setChannelSortType(CiplContainer.mDefSessionStr, sortType);
                    }
                }
                activity.updateEpgButton();
                if (activity.channelAdapter != null) {
                    activity.channelAdapter.notifyDataSetInvalidated();
                }
                // Even at zero delay, message 4 and the tab refresh are queued behind this
                // message, so they run after the service selection below.
                activity.mainHandler.sendEmptyMessageDelayed(4, 0L);
                Runnable runnable = new ModeRefreshRunnable(this);
                activity.mainHandler.postDelayed(runnable, 0L);
                if (activity.session != null) {
                    int currentSvrIndex = activity.utils.getCurrentChannel();
                    int totalSvr = activity.utils.getChannelList(104).size();
                    // An out-of-range saved index falls back to 0; e.g. a saved 7 with 5 services
                    // gives 0, and so does -1.
                    if (currentSvrIndex < 0 || currentSvrIndex > totalSvr - 1) {
                        currentSvrIndex = 0;
                    }
                    // When select fails, the stored current channel is left unchanged.
                    if (activity.session.select("service", currentSvrIndex).failed()) {
                        Log.e(MainActivity.logTag, "select " + currentSvrIndex + " found error");
                    } else {
                        activity.utils.setCurrentChannel(currentSvrIndex);
                        Log.i(MainActivity.logTag, "select " + currentSvrIndex + " succeed, service count is " + totalSvr);
                    }
                }
                if (ConfigLoader.getTunerEnabled()) {
                    Toast.makeText(activity, "Warning: this is a dummy test version!",
                            Toast.LENGTH_LONG).show();
                }
                // resumePlaybackDirectly is used once and then cleared; without it, the decoder
                // error dialog is shown instead.
                if (activity.resumePlaybackDirectly) {
                    activity.playCurrentChannel();
                    activity.resumePlaybackDirectly = false;
                } else {
                    activity.showDecoderErrorDialog();
                }
                break;
            case 4:
                // Indexes are rebuilt on every message 4, but a loader is created only while
                // serviceInfoLoader is null, so a repeat does not start a second one while the
                // field stays set.
                activity.utils.updateChannelIndexes(activity.utils.getChannelList(104));
                if (activity.serviceInfoLoader == null) {
                    activity.serviceInfoLoader = new ServiceInfoLoader(activity);
                    activity.serviceInfoLoader.setCallback(activity);
                    activity.serviceInfoLoader.execute();
                }
                break;
            case 5:
                // Replaces galleryRecords with a list rebuilt from the record files.
                activity.galleryRecords = activity.utils.refreshRecordFiles();
                break;
            case 6:
                // Drops any further queued message 6, so a burst of launch requests opens one
                // player; playerLaunching is cleared even when obj is null.
                removeMessages(6);
                if (msg.obj != null) {
                    ProgramInfo programInfo = (ProgramInfo) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("isLive", false);
                    intent.putExtra("file_path", programInfo.filePath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.setClass(activity, PlaybackActivity.class);
                    activity.startActivity(intent);
                }
                activity.playerLaunching = false;
                break;
            case 8:
                activity.onTnInitEnded();
                break;
            case 12:
                activity.onThumbnailTimeout();
                break;
            case 7:
                // obj carries the file path to open as the thumbnail source.
                String path = (String)msg.obj;
                activity.openThumbnailSource(path);
                break;
            case 10:
                // Sent by ThumbnailListener with the thumbnail result string as obj.
                String thumbnail = (String)msg.obj;
                activity.onThumbnailReady(thumbnail);
                break;
            case 11:
                activity.releaseThumbnailSession();
                Log.i(MainActivity.logTag, Thread.currentThread().getName() + "------>PMSG_TN_FINISHED");
                break;
            case 9:
                activity.onTvServiceChanged();
                break;
            case 13:
                Log.d(MainActivity.logTag, "MainActivity:PGD_ServiceInfoUpdated");
                // The cache path is set before storeScan, so the scan is written to the same
                // directory that message 2 restores from.
                activity.session.setCachePath(activity.utils.getTvCacheDir());
                activity.session.storeScan();
                activity.refreshServiceInfo();
                break;
            case 14:
                String deviceName = msg.getData().getString("session_name");
                // The toast appears only for the live tuner session and only when the config
                // enables it; failures of other sessions are ignored.
                Boolean isLiveSession = activity.container.isLivingTuner(deviceName);
                boolean showToast = ConfigLoader.getShowTunerInitialFailedMessage();
                if (isLiveSession && showToast) {
                    Toast.makeText(activity, PlayerDataContainer.getResourceString(activity, R.string.str_tuner_device_init_failed), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
