/*
 * Processes the player's posted messages on the handler's thread and changes the shared
 * PlaybackActivity's UI and session state in response. Listeners and the activity post PMSG_
 * codes, and each case reads or writes activity fields: surface state and layout, subtitle views,
 * the channel list, recording state and the parental password dialog. Several cases repost
 * themselves or other codes with delays, so order follows the message queue. Opening a file or
 * starting a live session waits in 100 ms steps until surfaceState reaches 2, and each service
 * info update schedules a channel title refresh one second later.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.soldalio.cipl.CSplitBlob;

import java.util.ArrayList;

class PlaybackHandler extends Handler {

    /**
     * Codes sent as Message.what. Each code has one case in handleMessage, and any other value
     * falls through the switch and is ignored.
     */
    static final int PMSG_REBUILD_CHANNELLIST_DONE = 4;
    static final int PMSG_MEDIA_PLAYEND = 5;
    static final int PMSG_DO_OPEN_FILE = 9;
    static final int PMSG_DO_START_PLAYFILE = 10;
    static final int PMSG_RESUME_PLAYBACK = 11;
    static final int PMSG_UPDATE_SIGNAL_STRENGTH = 12;
    static final int PMSG_LAYOUT_SURFACE = 13;
    static final int PMSG_UPDATE_TVC_SUBTITLE = 14;
    static final int PMSG_CLEAR_TVC_SUBTITLE = 15;
    static final int PMSG_UPDATE_SSA_SUBTITLE = 16;
    static final int PMSG_VIDEO_SIZE_CHANGED = 17;

    static final int PMSG_SERVICE_INFO_UPDATED = 18;
    static final int PMSG_UPDATE_CHANNEL_TITLE = 19;
    static final int PMSG_VIDEO_NOT_SUPPORTED = 20;
    static final int PMSG_NOT_SUPPORTED_CLEARED = 21;
    static final int PMSG_START_RECORDING = 22;
    static final int PMSG_STOP_RECORDING = 23;
    static final int PMSG_SUBTITLE_CHANGED = 24;

    static final int PMSG_SHOW_PASSWORD_DIALOG = 25;
    static final int PMSG_HIDE_PASSWORD_DIALOG = 26;

    static final int PMSG_TUNER_INIT_FAILED = 27;
    static final int PMSG_REFRESH_VIDEOINFO = 28;
    static final int PMSG_SESSION_STOP = 29;
    static final int PMSG_EXIT_APP = 30;
    static final int PMSG_DO_RELAYOUT = 31;
    static final int PMSG_SET_POSITION = 32;
    static final int PMSG_UNBLOCK_BUTTON_PRESSED = 33;
    static final int PMSG_REFRESH_BATTERY_STATUS = 34;
    static final int PMSG_BATTERY_DETECTION_FEEDBACK = 35;
    static final int PMSG_AUDIO_FOCUS = 36;
    static final int PMSG_GINGA_APPSTART = 37;
    static final int PMSG_VIDEO_SURFACE_CHANGE = 39;
    static final int PMSG_GINGA_APP_STATUS_UPDATE = 40;
    static final int PMSG_DOWNLOAD_PROGRESS = 41;
    static final int PMSG_SWITCH_CHANNEL = 42;
    static final int PMSG_HIDE_CHANNEL_NUMBER = 43;
    static final int PMSG_CORRECT_CHANNEL_SELECTION = 44;
    static final int PMSG_AUDIOINFO_UPDATE = 45;
    /**
     * Activity whose fields every case reads and writes, including messageHandler, which the cases
     * use to post follow-up messages.
     */
    final PlaybackActivity activity;

    PlaybackHandler(PlaybackActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("boxing")
    public void handleMessage(Message msg) {

        // Cases end with either return or break, and no code follows the switch, so both simply
        // finish handling the message.
        switch (msg.what) {
            case PMSG_DO_OPEN_FILE:
                // Dropping queued copies first keeps at most one pending retry, however many open
                // requests arrive.
                activity.messageHandler.removeMessages(PMSG_DO_OPEN_FILE);
                // wait until the surface is ready
                if (activity.surfaceState != 2) {
                    // The same message is reposted every 100 ms until surfaceState equals 2; only
                    // then does openFile run, once.
                    activity.messageHandler.sendEmptyMessageDelayed(PMSG_DO_OPEN_FILE, 100);
                    return;
                }
                activity.openFile();
                return;
            case PMSG_DO_START_PLAYFILE:
                // Only surfaceState 0 blocks the start; any other value starts playback, unlike
                // the open-file case, which waits for exactly 2.
                if (activity.surfaceState != 0) {
                    activity.startPlayFile();
                } else
                    Log.d(activity.logTag, "cannot call doStartPlayFile() when surface deleted!");
                return;
            case PMSG_DO_RELAYOUT:
                // nudge the surface layout by one pixel, alternating direction
                if (activity.layoutDirty) {
                    activity.surfaceParams.leftMargin++;
                    activity.surfaceParams.topMargin++;
                    activity.surfaceParams.width--;
                    activity.surfaceParams.height--;
                } else {
                    activity.surfaceParams.leftMargin--;
                    activity.surfaceParams.topMargin--;
                    activity.surfaceParams.width++;
                    activity.surfaceParams.height++;
                }
                activity.layoutDirty = !activity.layoutDirty;
                Log.i(activity.logTag, "mSurfaceView.setLayoutParams(l,t,w,h) = ("
                        + activity.surfaceParams.leftMargin + ","
                        + activity.surfaceParams.topMargin + ","
                        + activity.surfaceParams.width + ","
                        + activity.surfaceParams.height + ")");
                activity.videoSurface.setLayoutParams(activity.surfaceParams);
                return;
            case PMSG_DOWNLOAD_PROGRESS:
                // A missing bundle skips the update, and a missing key reads as 0 from getInt.
                Bundle downloadProgress=msg.getData();
                if(downloadProgress!=null)
                {
                    int progress=downloadProgress.getInt("step");
                    int total=downloadProgress.getInt("total");
                    activity.onDownloadProgress(progress,total);
                }
                return;
            case PMSG_GINGA_APP_STATUS_UPDATE:
                // arg1 equal to 0 is handled as a stop; any other value is handled as a start.
                int status=msg.arg1;
                if(status==0)
                {
                    Log.i(activity.logTag,"Ginga Status Changed to Stop");
                    activity.handleGingaAppStopped();
                }
                else {
                    Log.i(activity.logTag,"Ginga Status Changed to Start");
                    activity.showGingaDisplay();
                }
                Log.i(activity.logTag,"Ginga Status Changed: ");
                return;

            case PMSG_RESUME_PLAYBACK:
                activity.resumePlayback();
                break;
            case PMSG_REBUILD_CHANNELLIST_DONE:
                // As with opening a file, duplicates are removed and the live session starts only
                // once surfaceState is 2, retrying every 100 ms.
                activity.messageHandler.removeMessages(PMSG_REBUILD_CHANNELLIST_DONE);
                // wait until the surface is ready
                if (activity.surfaceState != 2) {
                    activity.messageHandler.sendEmptyMessageDelayed(PMSG_REBUILD_CHANNELLIST_DONE, 100);
                    return;
                }
                activity.startLiveSession();
                return;
            case PMSG_MEDIA_PLAYEND:
                // Only non-live playback closes the activity when the media ends; a live session
                // keeps running.
                if (activity.isLive == false)
                    activity.exitActivity();
                return;
            case PMSG_UPDATE_SIGNAL_STRENGTH:
                // The level arrives as a decimal string in obj. A non-numeric or null string makes
                // parseInt throw; the exception is caught and logged, and the signal bar is left
                // unchanged.
                String newVal = (String) msg.obj;
                if (activity.controlBar != null) {
                    try {
                        int sgnLvl = Integer.parseInt(newVal);
                        activity.controlBar.setSignalLevel(sgnLvl);
                        if (sgnLvl == 0) { // sdk signal bar to "nosignal"
                            activity.showNoSignal(true);
                        } else {
                            activity.showNoSignal(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(activity.logTag, "Ex Signal strengh: " + newVal);
                    }
                }
                break;

            case PMSG_LAYOUT_SURFACE:
                activity.layoutSurface();
                return;

            case PMSG_UPDATE_TVC_SUBTITLE:
                // Pending subtitle frames are dropped so only this frame is drawn and stale frames
                // do not pile up.
                removeMessages(PMSG_UPDATE_TVC_SUBTITLE);
                if (activity.subtitleImage != null) {
                    int width = msg.arg1;
                    int height = msg.arg2;
                    // A size change is stored in videoWidth and videoHeight and rebuilds the
                    // subtitle container before the new frame is drawn.
                    if ((activity.videoWidth != width) || (activity.videoHeight != height)) {
                        activity.videoWidth = width;
                        activity.videoHeight = height;
                        activity.refreshSubtitleContainer();
                    }
                    int[] subtitle = (int[]) msg.obj;
                    // A null pixel array or a zero width or height clears the subtitle image
                    // instead of drawing it.
                    if ((subtitle != null) && (width != 0) && (height != 0)) {
                        Log.d(activity.logTag, "TVC subtitle --> [width:" + width + "],[height:"
                                + height + "]" + activity.subtitleFrameCount++);
                        // A bitmap is built only when the array holds exactly width times height
                        // ARGB ints. For example, 720 by 576 needs 414720 entries; any other
                        // length skips the frame and the previous image stays.
                        if (subtitle.length == (width * height)) {
                            try {
                                Bitmap bm = Bitmap.createBitmap(subtitle, width, height,
                                        Bitmap.Config.ARGB_8888);
                                if (bm != null) {
                                    activity.subtitleImage.setImageBitmap(bm);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d(activity.logTag, "TVC subtitle is null");
                        activity.subtitleImage.setImageBitmap(null);
                    }
                }

                return;
            case PMSG_CLEAR_TVC_SUBTITLE:
                Log.d(activity.logTag, "PMSG_CLEAR_TVC_SUBTITLE 1");
                removeMessages(PMSG_CLEAR_TVC_SUBTITLE);

                if (activity.subtitleImage != null) {
                    activity.subtitleImage.setImageBitmap(null);
                }

                return;
            case PMSG_UPDATE_SSA_SUBTITLE:
                String ssaSubtitle = (String) msg.obj;
                // The literal text "(null)" is handled like a null string and clears the subtitle
                // text.
                if (ssaSubtitle != null && !ssaSubtitle.equals("(null)")) {
                    // Everything up to and including the first '}' is removed, so "{b1}Hello"
                    // shows "Hello". Only the first closing brace counts, so any later brace
                    // blocks stay in the shown text.
                    if (ssaSubtitle.contains("{") && ssaSubtitle.contains("}")) {
                        ssaSubtitle = ssaSubtitle.substring(ssaSubtitle.indexOf('}') + 1,
                                ssaSubtitle.length());
                        activity.subtitleText.setText(ssaSubtitle);
                    } else {
                        activity.subtitleText.setText(ssaSubtitle);
                    }
                } else {
                    activity.subtitleText.setText("");
                }
                return;
            case PMSG_TUNER_INIT_FAILED:
                String sessionName = msg.getData().getString("session_name");
                // The failure toast appears only when the failed session is the living tuner and
                // the application reports a tuner attached.
                Boolean livingTuner = activity.container.isLivingTuner(sessionName);
                boolean tunerAttached = ((SysApplication) activity.getApplication()).isTunerAttached();
                if (livingTuner && tunerAttached) {
                    Toast.makeText(activity, PlayerDataContainer.getResourceString(activity,
                            R.string.str_tuner_device_init_failed), Toast.LENGTH_LONG).show();
                }
                break;

            case PMSG_VIDEO_SIZE_CHANGED:
                if (activity.session != null) {
                    String videoInfo = activity.session.getString("videoinfo");
                    Log.i(activity.logTag, "videoInfo: " + videoInfo);
                    // Layout changes need a non-empty info string and non-zero source dimensions;
                    // otherwise the message changes nothing.
                    if (!videoInfo.isEmpty()) {
                        if (activity.videoSrcWidth != 0 && activity.videoSrcHeight != 0) {
                            CSplitBlob sbVideoInfo = new CSplitBlob(videoInfo,
                                    (char) 0x1A);
                            if (activity.videoSurface != null) {
                                activity.videoSurface.setVisibility(View.VISIBLE);
                            }
                            Log.i(activity.logTag, "mSurfaceHolder.setFixedSize:("
                                    + activity.videoSrcWidth + ", "
                                    + activity.videoSrcHeight + ")");
                            // The surface buffer is fixed to the source video size, and the view's
                            // on-screen size is set separately by layoutSurface.
                            activity.videoHolder.setFixedSize(activity.videoSrcWidth,
                                    activity.videoSrcHeight);
                            if (sbVideoInfo != null) {
                                String videoRatioString = sbVideoInfo.getItem(5, 0);
                                if (videoRatioString != null) {
                                    try {
                                        // An unparsable ratio is logged and leaves videoRatio at
                                        // its previous value.
                                        activity.videoRatio = Float
                                                .parseFloat(videoRatioString); // for
                                        // layout
                                        // surface
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // A zero-delay post runs layoutSurface after this message finishes, by
                            // which time videoRatio and the fixed size are already set.
                            activity.messageHandler.sendEmptyMessageDelayed(PMSG_LAYOUT_SURFACE,
                                    0);
                        }
                    }
                }
                return;

            case PMSG_SERVICE_INFO_UPDATED:
                if (activity.session != null) {
                    Log.i(activity.logTag, "PMSG_SERVICE_INFO_UPDATED");
                    // The scan is stored under the TV cache directory before the service count is
                    // read and saved.
                    activity.session.setCachePath(activity.utils.getTvCacheDir());
                    activity.session.storeScan();
                    activity.serviceSwitchPending = true;
                    int nservice = activity.session.getValue("nservice");
                    PlayerDataContainer.setScannedChannelCount(activity, nservice);
                    // The count read from the session is saved both in player preferences and in
                    // the activity's serviceCount.
                    activity.serviceCount = nservice;
                    // The channel adapter is refilled from utils only if it exists, and the list
                    // view is then told its data changed.
                    if (activity.channelAdapter != null) {
                        ArrayList list = activity.utils
                                .getChannelList(104);
                        activity.channelAdapter.setItems(list);
                        activity.channelAdapter.notifyDataSetChanged();
                    }
                    // Removing any pending title update restarts the one-second delay, so a burst
                    // of service updates leads to a single title refresh one second after the
                    // last.
                    if (activity.messageHandler.hasMessages(PMSG_UPDATE_CHANNEL_TITLE)) {
                        activity.messageHandler.removeMessages(PMSG_UPDATE_CHANNEL_TITLE);
                    }
                    activity.messageHandler.sendEmptyMessageDelayed(PMSG_UPDATE_CHANNEL_TITLE,
                            1000);
                }
                break;
            case PMSG_UPDATE_CHANNEL_TITLE:
                Log.i(activity.logTag, "PMSG_UPDATE_CHANNEL_TITLE");
                // Channel indexes are refreshed from the same list source before the title is
                // redrawn.
                activity.utils.updateChannelIndexes(activity.utils
                        .getChannelList(104));
                activity.updateChannelTitle();
                // A loader is started only when none is held, the same check
                // ChannelInfoLoadRunnable makes.
                if (activity.channelUpdater == null) {
                    activity.channelUpdater = new ServiceInfoLoader(activity);
                    activity.channelUpdater.setCallback(activity);
                    activity.channelUpdater.execute();
                }
                break;

            case PMSG_VIDEO_NOT_SUPPORTED:
                // A pending clear is cancelled so it cannot hide the not-supported notice shown
                // here.
                if (activity.messageHandler.hasMessages(PMSG_NOT_SUPPORTED_CLEARED)) {
                    activity.messageHandler.removeMessages(PMSG_NOT_SUPPORTED_CLEARED);
                }
                if (activity.videoSurface != null) {
                    activity.videoSurface.setVisibility(View.INVISIBLE);
                }
                Log.i(activity.logTag, "PMSG_VIDEO_NOT_SUPPORTED!");
                if (activity.videoNotSupportedText != null) {
                    activity.videoNotSupportedText.setText(R.string.str_not_supported);
                    activity.videoNotSupportedText.setVisibility(View.VISIBLE);
                }
                activity.handleUnsupportedVideo();
                break;
            case PMSG_NOT_SUPPORTED_CLEARED:
                // Any further queued clears are dropped, since one clear is enough.
                removeMessages(PMSG_NOT_SUPPORTED_CLEARED);
                if (activity.videoNotSupportedText != null) {
                    activity.videoNotSupportedText.setText("");
                    activity.videoNotSupportedText.setVisibility(View.GONE);
                }
                break;
            case PMSG_REFRESH_VIDEOINFO:
                // the message text holds two parts separated by "||"
                String[] parts = ((String) msg.obj).split("\\|\\|");
                // split always returns at least one element, so the first part is always shown.
                // Example: "A;B||x" shows "A" and "B" on separate lines and passes "x" to
                // updateSignalFields.
                if (parts.length > 0) {
                    String infoText = parts[0].replace(';', '\n');
                    activity.showSignalStatusText(infoText);
                }
                if (parts.length > 1) {
                    activity.updateSignalFields(parts[1]);
                }
                break;
            case PMSG_VIDEO_SURFACE_CHANGE:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Missing keys read as 0, so an incomplete bundle passes zeros to resizeVideo.
                    int l = bundle.getInt("x");
                    int t = bundle.getInt("y");
                    int w = bundle.getInt("w");
                    int h = bundle.getInt("h");
                    activity.resizeVideo(l, t, w, h);
                }
                return;
            case PMSG_SET_POSITION:
                // Only a pendingSwitchIndex above 0 is written to the session position. It is
                // reset to -1 so it applies once, and an index of 0 is not applied here.
                if (activity.pendingSwitchIndex > 0) {
                    activity.session.setValue("position", activity.pendingSwitchIndex);
                    activity.pendingSwitchIndex = -1;
                }
                break;
            case PMSG_EXIT_APP:
                // A broadcast with the "com.soldalio.exitapp" action is sent; whatever receives it
                // handles the exit.
                Intent intent = new Intent("com.soldalio.exitapp");
                activity.sendBroadcast(intent);
                break;
            case PMSG_REFRESH_BATTERY_STATUS:
                // Queued battery updates are dropped so only this reading reaches the control bar.
                removeMessages(PMSG_REFRESH_BATTERY_STATUS);
                if (activity.controlBar != null) {
                    // obj carries the battery level and arg1 the state.
                    PercentValue controlBatteryLevel = (PercentValue) msg.obj;
                    int state = msg.arg1;
                    activity.controlBar.onBatteryChanged(controlBatteryLevel, state);
                }
                break;
            case PMSG_BATTERY_DETECTION_FEEDBACK:
                if (activity.controlBar != null) {
                    activity.controlBar.setRecPlayEnabled(true);
                }
                break;
            case PMSG_HIDE_CHANNEL_NUMBER:
                activity.setChannelNumberVisible(false);
                break;
            case PMSG_START_RECORDING:
                if (activity.session != null) {
                    // saveRecordedFile runs before recordedFileInfo is replaced with the details
                    // of the new recording.
                    activity.saveRecordedFile();
                    String filePath = (String) msg.obj;
                    activity.recordedFileInfo = new ProgramInfo();
                    activity.recordedFileInfo.filePath = filePath;
                    activity.recordedFileInfo.startTime = System.currentTimeMillis();
                    // The description comes from item 0,0 of the present-programme query. If that
                    // query returns no rows, item 0,1 of the service query is used, and if both
                    // are empty the description stays unset.
                    CSplitBlob sb = activity.session.show("programpresent " + activity.getCurrentServiceId());
                    if (sb == null || sb.getNumberRows() == 0) {
                        sb = activity.session.show("service " + activity.getCurrentServiceId());
                        if (sb != null && sb.getNumberRows() != 0) {
                            activity.recordedFileInfo.description = sb.getItem(0, 1);
                        }
                    } else {
                        activity.recordedFileInfo.description = sb.getItem(0, 0);
                    }
                    // A bmp snapshot is requested into the thumbnail cache directory for the new
                    // recording.
                    activity.session.snapshot("bmp", activity.utils.getThumbnailCacheDir(true));
                    Log.i(activity.logTag, "create new recordingfile and send cmd snapshot");
                }
                break;
            case PMSG_STOP_RECORDING:
                // Stopping applies only to a live session with playState 3, and the UI is reset
                // only if isRecording is set.
                if (activity.session != null && activity.playState == 3) {
                    String savepath = activity.utils.getRecordDir(false);
                    SessionListenerRegistry registry = activity.container.getSession(CiplContainer.mDefSessionStr);
                    if (activity.isRecording) {
                        if (registry != null) {
                            // The scan listener on the default session is cleared when recording
                            // stops.
                            registry.setScanListener(null);
                        }
                        activity.stopRecordingUi();
                        activity.isRecording = false;
                        // The button image goes back to record, matching the live branch of
                        // PlayPauseClickListener.
                        activity.controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                                R.drawable.btn_record);
                        String savedToText = PlayerDataContainer.getResourceString(activity,
                                R.string.str_save_record_file_to);
                        Bundle data = msg.getData();
                        if (data != null) {
                            // getInt returns 0 for a missing key, so a bundle without nType takes
                            // the no-disk-space branch. Any value other than 0 or 1 shows no toast
                            // and saves nothing.
                            int type = data.getInt("nType");
                            if (type == 0) { // REC_STOP_NODISKSPACE
                                Log.i(activity.logTag,"record stopped by sdk(REC_STOP_NODISKSPACE)");
                                String path = data.getString("path");
                                String noSpaceText = PlayerDataContainer.getResourceString(activity,
                                        R.string.str_nofreespace);
                                // The save location is added to the toast, and the file is saved,
                                // only when the message carries a non-empty path.
                                if (path != null && !path.equals("")) {
                                    noSpaceText = noSpaceText + "\r\n" + savedToText + "\r\n" + savepath;
                                    activity.saveRecordedFile();
                                }
                                activity.showLongToast(noSpaceText);
                            } else if (type == 1) { // REC_STOP_OUTOFFILELMT
                                Log.i(activity.logTag,"record stopped by sdk(REC_STOP_OUTOFFILELMT)");
                                String fileLimitText = PlayerDataContainer.getResourceString(activity,
                                        R.string.str_outoffilelmt) + "\r\n"
                                        + savedToText + "\r\n"
                                        + activity.utils.getRecordDir(false);
                                activity.showLongToast(fileLimitText);
                                activity.saveRecordedFile();
                            }
                        }
                    }
                }

                break;
            case PMSG_SUBTITLE_CHANGED:
                if (activity.session != null) {
                    Log.i(activity.logTag, "PMSG_SUBTITLE_CHANGED");
                    CSplitBlob subtitleList = activity.session.show("subtitle");
                    // A null result counts as zero subtitle tracks, so nothing below runs.
                    int subtitleCount = (subtitleList != null) ? subtitleList.getNumberRows() : 0;
                    if (subtitleList != null) {
                        Log.i(activity.logTag, "sb: " + subtitleList.getRow(0));
                    }
                    if (subtitleCount > 0) {
                        int savedIndex = PlayerDataContainer.getSubtitleIndex(activity);
                        // The saved index is clamped to the last track. For example, a saved 4
                        // with 3 tracks becomes 2.
                        if (savedIndex >= subtitleCount) {
                            savedIndex = subtitleCount - 1;
                        }
                        Integer index = activity.session.getValue("csubtitle");
                        // Nothing is applied when the session has no csubtitle value.
                        if (index != null) {
                            Log.i(activity.logTag, "get csubtitle:" + index);
                            // The saved choice always wins over the session's current track, and a
                            // negative saved index disables subtitles instead.
                            if (index != savedIndex) {
                                index = savedIndex;
                            }
                            if (index < 0) {
                                activity.disableSubtitle();
                            } else {
                                activity.selectSubtitle(index);
                            }
                        }
                    }
                }
                break;
            case PMSG_SHOW_PASSWORD_DIALOG:
                // At most one password dialog exists at a time. The field is reset to null on hide
                // or on a wrong password, which lets a later request build a new dialog.
                if (activity.passwordDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(R.string.osd_parental_ctrl_blocked);

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View layout = inflater.inflate(
                            R.layout.unblock_parental_ctrl, null);
                    // The OK listener gets this handler and the inflated layout so it can read the
                    // typed password.
                    builder.setView(layout).setPositiveButton(R.string.str_ok,
                            new ParentalPasswordDialogListener(this, layout));
                    builder.setOnKeyListener(new DialogKeyListener(this));
                    activity.passwordDialog = builder.create();
                    activity.passwordDialog.show();
                }
                break;
            case PMSG_HIDE_PASSWORD_DIALOG:
                if (activity.passwordDialog != null) {
                    activity.passwordDialog.dismiss();
                }

                // passwordDialog is cleared even when none was shown, so the next show request
                // always builds a fresh dialog.
                activity.passwordDialog = null;
                break;
            case PMSG_UNBLOCK_BUTTON_PRESSED:
                if (activity.passwordDialog != null) {
                    activity.passwordDialog.dismiss();
                }
                // The incorrect-password notice is shown after the dialog is dismissed.
                activity.showParentalPasswordIncorrect();
                activity.passwordDialog = null;
                break;

            case PMSG_SESSION_STOP:
                // Only a live session is stopped. Playback then restarts 100 ms later through
                // PMSG_DO_START_PLAYFILE, with ShowControlBar set to false in the message data.
                if (activity.session != null && activity.isLive) {
                    Log.i(activity.logTag, "[Process Timeout]Session Stop");
                    activity.session.stop();
                    Log.i(activity.logTag, "[Process Timeout]Restore Service");
                    Message m = new Message();
                    m.what = PMSG_DO_START_PLAYFILE;
                    Bundle restoreData = new Bundle();
                    restoreData.clear();
                    restoreData.putBoolean("ShowControlBar", false);
                    m.setData(restoreData);
                    activity.messageHandler.sendMessageDelayed(m, 100);
                }
                break;
            case PMSG_AUDIO_FOCUS:
                activity.requestAudioFocus();
                break;
            case PMSG_GINGA_APPSTART:
                // The Ginga container is made visible only if it is not already shown.
                if (!activity.gingaContainer.isShown()) {
                    activity.gingaContainer.setVisibility(View.VISIBLE);
                }
                break;
            case PMSG_SWITCH_CHANNEL:
                Bundle data = msg.getData();
                if (data != null) {
                    // The ch_no value is passed to trySwitchChannel; a missing key reads as 0.
                    int nSwitchToNo = data.getInt("ch_no");
                    activity.trySwitchChannel(nSwitchToNo);
                }
                break;
            case PMSG_CORRECT_CHANNEL_SELECTION:
                // This reuses the data variable declared in the PMSG_SWITCH_CHANNEL case, since
                // every case shares the switch's scope.
                data = msg.getData();
                if (data != null && activity.channelList != null) {
                    int nChIdx = data.getInt("ch_idx");
                    Log.d(activity.logTag, "[mHandler.PMSG_CORRECT_CHANNEL_SELECTION] nChIdx:" + nChIdx);
                    // Because this runs from the queue, the selection is set after the list's
                    // selection callback has returned.
                    activity.channelList.setSelection(nChIdx);
                }
                break;
            case PMSG_AUDIOINFO_UPDATE:
                // Get the audio info current SDK used
                if (activity.session != null) {
                    // Only the codec name (item 0,0) and channel count (item 3,0) are logged;
                    // nothing on screen changes.
                    String audioInfo = activity.session.getString("audioinfo");
                    if (!audioInfo.isEmpty()) {
                        // Codec_Name Samplerate Byterate Channels Frameinfo0
                        // h1 h2
                        // ffmpeg-h264 48000 18000 01 32 extradata_size
                        // video_h extradata_value?
                        CSplitBlob sbAudioInfo = new CSplitBlob(audioInfo,
                                (char) 0x1A);
                        Log.d(activity.logTag, "Audio Codec_Name: "
                                + sbAudioInfo.getItem(0, 0));

                        Log.d(activity.logTag,
                                "Audio Channels: "
                                        + sbAudioInfo.getItem(3, 0));
                    }
                }
        }
    }

}
