/*
 * Drives the channel scan screen: tuner status callbacks from the session (StatusListener) are
 * repackaged as messages on scanHandler, and progress, signal and completion are drawn by
 * updateScanProgress, finishScan and the two signal-text methods. onCreate either queues a manual
 * scan (message 7) or checks that the tuner type matches the region standard before queueing
 * message 1 or an alert (message 6). scanState is the shared progress marker: stopping a running
 * scan sets it to 3, and each stop or finish path calls saveScanResult, which stores the scan and
 * reloads the channel table. openNextScreen detaches the listener and leaves, either to playback
 * in factory testing mode or back to MainActivity with the channel count as result.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalio.cipl.CiplError;

import java.util.ArrayList;

public class ChannelScanActivity extends BaseActivity implements StatusListener {
    //UI
    private TextView signalInfoText;
    private LinearLayout signalInfoLayout;
    private String notAvailableText;
    private ProgressBar progressBar;
    private RelativeLayout backBtn;
    private RelativeLayout stopBtn;
    TextView titleInfo;
    private TextView scanInfo1;
    private TextView scanInfo2;
    TextView resultInfo1;
    TextView resultInfo2;
    private ImageView scanProgressImage;

    private LinearLayout resultLayout;
    LinearLayout btnLayout1;
    LinearLayout btnLayout2;

    private RelativeLayout doneBtn;
    private RelativeLayout scanRepBtn;
    /**
     * Distinct values reported by progress updates, kept as strings (a frequency value or, with
     * region standard 2, a channel number); cleared each time results are saved in finishScan or
     * the state-3 branch of updateScanProgress.
     */
    private ArrayList foundChannels = new ArrayList();
    /**
     * Scan progress marker: a scan is stopped through the session only while it is 1 or 2,
     * updateScanProgress draws progress only at 2 and the result view at 3, and finishing or
     * stopping sets 3.
     */
    int scanState = 0;
    /**
     * Acquired in onResume and released in onPause, so it is held only while the screen is in the
     * foreground.
     */
    private WakeLockHelper wakeLockHelper = new WakeLockHelper();
    //manual scan
    ScanConfig manualParams = new ScanConfig();
    /**
     * Set from the "isManualScan" extra in onCreate; doManualScan does nothing unless it is true.
     */
    boolean isManualScan = false;
    /**
     * Selects which of the two signal-text methods writes to signalInfoText; the other one returns
     * without changing it.
     */
    boolean isDvbtSignal = false;
    /**
     * While true, onPause does not stop the scan, and the next onResume posts message 1 and clears
     * it.
     */
    boolean resumeScanPending = false;

    /**
     * Created during field initialisation with this activity, then attached to the buttons in
     * findViews.
     */
    public View.OnClickListener backClickListener = new ScanStopClickListener(this);
    public View.OnClickListener stopClickListener = new ChannelScanClickListener(this);
    public View.OnClickListener doneClickListener = new ChannelScanClickListener2(this);
    public View.OnClickListener repClickListener = new RescanClickListener(this);
    /**
     * Receives the messages built from the session callbacks and the start requests (1, 6, 7)
     * posted from onCreate, doManualScan, onActivityResult and onResume.
     */
    Handler scanHandler = new ScanHandler(this);
    /**
     * Registered in onCreate for screen off/on and the two background actions, and unregistered in
     * onDestroy.
     */
    BroadcastReceiver screenReceiver = new ScanReceiver(this);

    /**
     * Reopens the tuner source when the requested frontend maps to a different tuner type than the
     * current one, then queues message 1; with an unchanged type it queues message 1 directly.
     */
    final void doManualScan() {
        Log.i("ChannelScanActivity", "doManualScan");
        if (this.isManualScan) {
            // The tuner type is chosen from the "frontend" extra (see onCreate).
            int tunerType = container.getTunerTypeByString(this.manualParams.frontend);
            if (tunerType != CiplContainer.getTunerType()) {
                CiplContainer.setTunerType(tunerType);
                this.session.closeSource();
                int deviceIndex = CiplContainer.getDeviceIndex(this, this.cipl);

                // If no device is found or the source cannot be opened, the method returns before
                // posting message 1, so the manual scan does not start and only a log entry
                // remains.
                if (deviceIndex == -1) {
                    Log.e("ChannelScanActivity", "[ManualScan] deviceIndex == -1");
                    return;
                } else {
                    CiplError ret = this.session.openSource("device", String.valueOf(deviceIndex));
                    if (ret.failed()) {
                        Log.e("ChannelScanActivity", "[ManualScan] Cannot openSource: " + ret.errname() + ", source : device");
                        return;
                    }
                    this.session.waitFor("device");
                    if (ConfigLoader.getEnableFactoryTestingMode()) {
                        this.session.setValue("servicefilter", 1);
                    }
                }
            }
            // A zero delay still goes through the message queue, so the scan request is handled
            // after this method returns rather than inside it.
            this.scanHandler.sendEmptyMessageDelayed(1, 0);
        }
    }

    /**
     * Shows the final result: opt 0 and 1 differ only in the log line, and other values log
     * nothing. The scan is saved before "nservice" is read, so the displayed count is taken after
     * storeScan; the scan-button row is then hidden and the result-button row shown.
     */
    void finishScan(int opt) {
        this.signalInfoText.setText("");
        this.scanState = 3;
        if (this.stopBtn != null) {
            this.stopBtn.setEnabled(true);
        }
        if (this.progressBar != null) {
            this.progressBar.getMax();
        }
        switch (opt) {
            case 0:
                Log.d("ChannelScanActivity", "======== finish normal =======");
                break;
            case 1:
                Log.d("ChannelScanActivity", "======== finish stop =======");
                break;
        }
        saveScanResult();
        if (this.foundChannels != null) {
            this.foundChannels.clear();
        }
        int newChannelsCnt = this.session.getValue("nservice");
        if (this.titleInfo != null) {
            this.titleInfo.setText(PlayerDataContainer.getResourceString(this, R.string.text10));
        }
        if (!(this.scanInfo1 == null || this.scanInfo2 == null)) {
            this.scanInfo1.setTextColor(PlayerDataContainer.getResourceColor(this, R.color.general_text_color));
            this.scanInfo1.setText("" + newChannelsCnt);
            this.scanInfo2.setTextColor(PlayerDataContainer.getResourceColor(this, R.color.general_text_color));
            this.scanInfo2.setText(PlayerDataContainer.getResourceString(this, R.string.str_channels_found));
        }
        if (this.scanProgressImage != null) {
            this.scanProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.scan_progress_36));
        }
        if (!(this.resultInfo1 == null || this.resultInfo2 == null)) {
            this.resultInfo1.setVisibility(View.GONE);
            // The signal-check hint appears only when no channels were found and neither tuner
            // mode flag is set; for example 0 channels with both flags off shows it, while 5
            // channels clears the text.
            if (newChannelsCnt != 0 || ConfigLoader.getTunerModeOne() || ConfigLoader.getTunerModeTwo()) {
                this.resultInfo2.setText("");
            } else {
                this.resultInfo2.setText(PlayerDataContainer.getResourceString(this, R.string.str_signal_check));
            }
        }
        if (this.btnLayout1 != null) {
            this.btnLayout1.setVisibility(View.GONE);
        }
        if (this.btnLayout2 != null) {
            this.btnLayout2.setVisibility(View.VISIBLE);
        }
        // In factory testing mode the screen moves on without waiting for a button press.
        if (ConfigLoader.getEnableFactoryTestingMode()) {
            openNextScreen();
        }
    }

    /**
     * Handles one progress update. Signal texts are reset first, so each update shows the
     * not-available text until a new signal report arrives. In state 2 it redraws the progress
     * frame, channel or frequency label and found count; in state 3 it saves and shows the result
     * layout; in other states only the signal text changes.
     */
    final void updateScanProgress(int nCurPercent, int nCurFrequencyHz, boolean bLocked, int nChannelsFound) {
        updateAnalogSignalText("", "");
        updateDvbtSignalText("");
        if (this.scanState == 2) {
            String chLabel;
            int index;
            // Maps 0–100 percent to frames 0–36 by integer division, e.g. 50 gives 1800/100 = 18
            // and 100 gives 36; the check below skips negative values and anything past frame 36,
            // such as 110 percent (frame 39).
            int frame = (nCurPercent * 36) / 100;
            Log.d("ChannelScanActivity", "Scan Progress position : " + nCurPercent + ", convert to " + frame);
            if (!(nCurPercent < 0 || frame < 0 || frame >= 37)) {
                // the progress frames have consecutive drawable ids
                this.scanProgressImage.setImageDrawable(getResources().getDrawable(frame + R.drawable.scan_progress_0));
            }
            ServiceEntry entry = utils.getCurrentRegion(this);
            if (this.foundChannels != null) {
                String strFreq = String.valueOf(nCurFrequencyHz);
                index = 0;
                // Linear search for the same value as a string; it is appended only when absent,
                // so the list holds each value once.
                while (index < this.foundChannels.size() && !((String) this.foundChannels.get(index)).equals(strFreq)) {
                    index++;
                }
                if (index == this.foundChannels.size()) {
                    this.foundChannels.add(strFreq);
                }
                if (entry.standard == 2) {
                    Log.d("ChannelScanActivity", "Channel No: " + nCurFrequencyHz);
                } else {
                    Log.d("ChannelScanActivity", "freqHz : " + nCurFrequencyHz);
                }
            }
            // The reported value divided by 1000, e.g. 474000 becomes 474.0, which is shown with
            // "MHz" when the region is not supported.
            double freqMhz = ((double) nCurFrequencyHz) / 1000.0d;
            if (!(this.scanInfo1 == null || this.scanInfo2 == null)) {
                String strVal1 = "";
                String strVal2 = "";
                if (utils.isSupportedRegion(this)) {
                    // With region standard 2, the reported value is a channel number and is
                    // shown as is.
                    if (entry.standard == 2) {
                        chLabel = String.valueOf(nCurFrequencyHz);
                    } else {
                        chLabel = utils.getChannelLabel(nCurFrequencyHz);
                    }
                    // When getChannelLabel returns null both texts stay empty, so nothing is shown
                    // for this step.
                    if (chLabel != null) {
                        strVal1 = "CH " + chLabel;
                        strVal2 = "";
                    }
                } else {
                    strVal1 = String.valueOf(freqMhz);
                    strVal2 = "MHz";
                }
                this.scanInfo1.setText(strVal1);
                this.scanInfo2.setText(strVal2);
                int color = PlayerDataContainer.getResourceColor(this, R.color.general_text_color);
                // A locked signal switches both texts to the button text colour; otherwise the
                // general text colour is used.
                if (bLocked) {
                    color = PlayerDataContainer.getResourceColor(this, R.color.general_btn_text_normal);
                }
                this.scanInfo1.setTextColor(color);
                this.scanInfo2.setTextColor(color);
            }
            if (!(this.resultInfo1 == null || this.resultInfo2 == null)) {
                this.resultInfo1.setText("" + nChannelsFound);
                this.resultInfo2.setText(PlayerDataContainer.getResourceString(this, R.string.str_channels_found));
            }
        } else if (this.scanState == 3) {
            saveScanResult();
            if (this.foundChannels != null) {
                this.foundChannels.clear();
            }
            int newChannelsCnt = this.session.getValue("nservice");
            if (this.titleInfo != null) {
                this.titleInfo.setText(PlayerDataContainer.getResourceString(this, R.string.text10));
            }
            if (this.btnLayout1 != null) {
                this.btnLayout1.setVisibility(View.GONE);
            }
            if (this.resultLayout != null) {
                this.resultLayout.setVisibility(View.VISIBLE);
            }
            if (this.btnLayout2 != null) {
                this.btnLayout2.setVisibility(View.VISIBLE);
            }
            if (newChannelsCnt == 0 && !ConfigLoader.getTunerModeOne() && !ConfigLoader.getTunerModeTwo()) {
                this.resultInfo1.setText("");
                this.resultInfo2.setText("");
            }
            if (ConfigLoader.getEnableFactoryTestingMode()) {
                openNextScreen();
            }
        }
    }

    /**
     * Writes strength and quality only for non-DVB signals; an empty value shows the not-available
     * text and a non-empty one gets a percent sign, e.g. "80" and "" give "<strength label>: 80%
     * <quality label>: <not available>".
     */
    void updateAnalogSignalText(String strength, String quality) {
        String strengthLabel = PlayerDataContainer.getResourceString(this, R.string.str_signalinfo_strength);
        String qualityLabel = PlayerDataContainer.getResourceString(this, R.string.str_signalinfo_quality);
        if (!this.isDvbtSignal) {
            if (strength.isEmpty() && quality.isEmpty()) {
                signalInfoText.setText(String.format("%s: %s", strengthLabel, this.notAvailableText) + "   " + String.format("%s: %s", qualityLabel, this.notAvailableText));
                return;
            }
            String status = "";
            if (strength.isEmpty()) {
                status = String.format("%s: %s", strengthLabel, this.notAvailableText) + "   ";
            } else {
                status = String.format("%s: %s%%", strengthLabel, strength) + "   ";
            }
            if (quality.isEmpty()) {
                status = status + String.format("%s: %s", qualityLabel, this.notAvailableText);
            } else {
                status = status + String.format("%s: %s%%", qualityLabel, quality);
            }
            signalInfoText.setText(status);
        }
    }

    /**
     * Writes in-band power, reception quality and SNR only for DVB signals, taking each from the
     * ";"-separated status through the IBP, RQ and SNR keys; a key that is not found shows the
     * not-available text.
     */
    final void updateDvbtSignalText(String status) {
        String ibpLabel = PlayerDataContainer.getResourceString(this, R.string.str_signalinfo_inbandPower);
        String rqLabel = PlayerDataContainer.getResourceString(this, R.string.str_signalinfo_receptionQuality);
        String snrLabel = PlayerDataContainer.getResourceString(this, R.string.str_signalinfo_SNR);
        if (this.isDvbtSignal) {
            if (status == null || status.isEmpty()) {
                String text = String.format("%s: %s", ibpLabel, this.notAvailableText) + "   " + String.format("%s: %s", rqLabel, this.notAvailableText) + "   ";
                signalInfoText.setText(text + String.format("%s: %s", snrLabel, this.notAvailableText));
                return;
            }
            String[] statusList = status.split(";");
            String text = "";
            // A status made only of separators, such as ";;", splits into an empty array, so the
            // text is left as it was.
            if (statusList.length > 0) {
                String ibp = PlayerDataContainer.findParamInArray(statusList, "IBP");
                if (ibp == null) {
                    ibp = this.notAvailableText;
                }
                text = String.format("%s: %s", ibpLabel, ibp) + "   ";
                String rq = PlayerDataContainer.findParamInArray(statusList, "RQ");
                if (rq == null) {
                    rq = this.notAvailableText;
                }
                text = text + String.format("%s: %s", rqLabel, rq) + "   ";
                String snr = PlayerDataContainer.findParamInArray(statusList, "SNR");
                if (snr == null) {
                    snr = this.notAvailableText;
                }
                signalInfoText.setText(text + String.format("%s: %s", snrLabel, snr));
            }
        }
    }

    private void prepareLayout() {
    }

    /**
     * Binds the layout views and attaches the click listeners; each view is null-checked, so a
     * layout without one of them still loads.
     */
    private void findViews() {

        backBtn = (RelativeLayout) findViewById(R.id.back_btn);
        stopBtn = (RelativeLayout) findViewById(R.id.stop_btn);
        scanRepBtn = (RelativeLayout) findViewById(R.id.scan_rep_btn);
        doneBtn = (RelativeLayout) findViewById(R.id.done_btn);
        btnLayout1 = (LinearLayout) findViewById(R.id.btn_layout1);
        btnLayout2 = (LinearLayout) findViewById(R.id.btn_layout2);
        titleInfo = (TextView) findViewById(R.id.tv_title_info);
        scanInfo1 = (TextView) findViewById(R.id.tv_scan_info1);
        scanInfo2 = (TextView) findViewById(R.id.tv_scan_info2);
        resultInfo1 = (TextView) findViewById(R.id.tv_result_info1);
        resultInfo2 = (TextView) findViewById(R.id.tv_result_info2);
        signalInfoText = (TextView) findViewById(R.id.tv_signal_info);
        signalInfoLayout = (LinearLayout) findViewById(R.id.ll_signal_info);
        if (signalInfoLayout != null) {
            signalInfoLayout.setOnClickListener(new ChannelScanToggleListener(this));
        }

        scanProgressImage = (ImageView) findViewById(R.id.iv_scan_progress);
        if (scanProgressImage != null) {
            scanProgressImage.setOnClickListener(new ChannelScanSettingToggleListener(this));
        }

        if (this.backBtn != null) {
            this.backBtn.setOnClickListener(this.backClickListener);
        }
        if (this.stopBtn != null) {
            this.stopBtn.setOnClickListener(this.stopClickListener);
        }
        if (this.scanRepBtn != null) {
            this.scanRepBtn.setOnClickListener(this.repClickListener);
        }
        if (this.doneBtn != null) {
            this.doneBtn.setOnClickListener(this.doneClickListener);
            // Done gets initial focus so key navigation starts on it.
            this.doneBtn.requestFocus();
        }
        if (this.progressBar != null) {
            this.progressBar.setMax(100);
            this.progressBar.setFocusable(false);
        }
    }

    /**
     * Detaches the status listener first so no further scan callbacks reach this activity after it
     * leaves.
     */
    final void openNextScreen() {
        if (this.container != null) {
            this.container.getSession(CiplContainer.mDefSessionStr).setStatusListener(null);
        }
        // Factory testing mode goes straight to live playback of service position 1 and returns
        // without setting a result or finishing this activity.
        if (ConfigLoader.getEnableFactoryTestingMode()) {
            Intent intent = new Intent();
            intent.putExtra("isLive", true);
            intent.putExtra("servicePosition", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setClass(this, PlaybackActivity.class);
            startActivity(intent);
            return;
        }
        Intent mainIntent = new Intent();
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one,
        // and NO_USER_ACTION keeps onUserLeaveHint from firing for this programmatic switch.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainIntent.setClass(this, MainActivity.class);
        startActivity(mainIntent);
        Intent resultIntent = new Intent();
        // Returns the saved channel count to the caller.
        resultIntent.putExtra("scan_channel_count", this.session.getValue("nservice"));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Stores the scan to the TV cache directory; only on success is the channel table cleared and
     * reloaded and the new count saved, while the refresh flag is set either way. Does nothing
     * without a session.
     */
    private void saveScanResult() {
        if (this.session != null) {
            CiplError ret = CiplError.CI_SOK;
            this.session.setCachePath(utils.getTvCacheDir());
            ret = this.session.storeScan();
            if (CiplError.CI_SOK == ret) {
                int nchannels = this.session.getValue("nservice");
                utils.clearChannelTable();
                utils.reloadChannels(104);
                PlayerDataContainer.setScannedChannelCount(this, nchannels);
            }
            utils.setChannelRefresh(true);
        }
    }

    /**
     * Back-key path: stops a running scan (state 1 or 2) and drops queued progress messages (what
     * 2) so no later update redraws the progress view; the result is saved even when no scan was
     * running.
     */
    final void stopScanOnBack() {
        if (this.scanState == 1 || 2 == this.scanState) {
            if (this.session != null) {
                this.session.stopScan();
            }
            this.scanState = 3;
        }
        if (!(this.scanHandler == null || !this.scanHandler.hasMessages(2) || this.scanHandler == null)) {
            this.scanHandler.removeMessages(2);
        }
        saveScanResult();
    }

    /**
     * Same stop-and-save as stopScanOnBack, but queued progress messages stay in place.
     */
    public void stopAndSave() {
        if (this.scanState == 1 || 2 == this.scanState) {
            if (this.session != null) {
                this.session.stopScan();
            }
            this.scanState = 3;
        }
        saveScanResult();
    }

    @Override
    public void onSignalInfo(String status) {
        // Null status reports are dropped; others go to the handler as message 9 with the string
        // in obj.
        if (status != null) {
            Log.i("ChannelScanActivity", "strStatus: " + status);
            Message msg = new Message();
            msg.what = 9;
            msg.obj = status;
            this.scanHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSignalReport(String str, String strQlt) {
        // Strength and quality travel in the data bundle of message 8; unlike onSignalInfo, null
        // values are passed on.
        Message msg = this.scanHandler.obtainMessage();
        msg.what = 8;
        Bundle data = new Bundle();
        data.putString("strength", str);
        data.putString("quality", strQlt);
        msg.setData(data);
        this.scanHandler.sendMessage(msg);
    }

    @Override
    public void onStatusChanged(boolean bFinish, int nCurPercent, int nCurFrequencyHz, boolean bLocked, int nChannelsFound) {
        // The finish callback becomes message 3, and its percent, frequency and counts are not
        // forwarded.
        if (bFinish) {
            this.scanHandler.sendEmptyMessage(3);
            return;
        }
        Message msg = this.scanHandler.obtainMessage();
        msg.what = 2;
        Bundle data = new Bundle();
        data.putInt("curPercent", nCurPercent);
        data.putInt("nCurFrequencyHz", nCurFrequencyHz);
        data.putInt("channelsFound", nChannelsFound);
        data.putBoolean("bLocked", bLocked);
        msg.setData(data);
        this.scanHandler.sendMessage(msg);
    }

    /**
     * Stop button: stops a running scan, removes queued progress messages, and finishes with opt 1
     * so the result is saved and the result buttons are shown.
     */
    public void onStopClicked() {
        Log.i("ChannelScanActivity", "click stop button, mScanState is " + this.scanState + ", mCiplSession is " + this.session);
        if (this.scanState == 1 || 2 == this.scanState) {
            if (this.session != null) {
                this.session.stopScan();
            }
            this.scanState = 0;
        }
        if (!(this.scanHandler == null || !this.scanHandler.hasMessages(2) || this.scanHandler == null)) {
            this.scanHandler.removeMessages(2);
        }
        // Set to 3 whatever the earlier state, before finishScan runs.
        this.scanState = 3;
        finishScan(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ChannelScanActivity", "onActivityResult--- requestCode: " + requestCode + ", resultCode: " + resultCode);
        // A result without data is ignored; any result with data queues message 1 again, whatever
        // the result code.
        if (data == null) {
            return;
        }
        this.scanHandler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.notAvailableText = PlayerDataContainer.getResourceString(this, R.string.str_not_available);
        // The receiver is registered before the memory check, so onDestroy can unregister it even
        // when the activity finishes early.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("com.soldalio.enterbackground");
        filter.addAction("com.soldalio.resumefrombackground");
        registerReceiver(this.screenReceiver, filter);
        if (checkMemoryLost()) {
            Log.d("ChannelScanActivity", "=========================onCreate!, memory is lost, exit this activity");
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prepareLayout();
        setContentView(R.layout.scan_start_ex);
        findViews();
        Intent intent = getIntent();
        // Manual scan takes frequency, bandwidth and frontend strings from the extras and queues
        // message 7, skipping the tuner/region check below.
        this.isManualScan = intent.getBooleanExtra("isManualScan", false);
        if (this.isManualScan) {
            this.manualParams.frequencyKhz = intent.getStringExtra("frequency");
            this.manualParams.bandwidthKhz = intent.getStringExtra("bandWidth");
            this.manualParams.frontend = intent.getStringExtra("frontend");
            Log.i("ChannelScanActivity", "enter manual scan ==========> ");
            Log.i("ChannelScanActivity", "frequency: " + this.manualParams.frequencyKhz);
            Log.i("ChannelScanActivity", "bandWidth: " + this.manualParams.bandwidthKhz);
            Log.i("ChannelScanActivity", "frontend: " + this.manualParams.frontend);
            if (this.scanHandler != null) {
                this.scanHandler.sendEmptyMessageDelayed(7, 0);
                return;
            }
            return;
        }
        boolean needToAlert = false;
        int nTunerType = CiplContainer.getTunerType();
        ServiceEntry entry = utils.getCurrentRegion(this);
        // Region standard must match the tuner: tuner 1 needs 0, 2 needs 1, 3 needs 2, and 0
        // needs 3. A tuner of -1 always raises the alert (message 6) instead of starting the scan
        // (message 1).
        if (nTunerType == 1 && entry.standard != 0) {
            needToAlert = true;
        }
        if (nTunerType == 2 && entry.standard != 1) {
            needToAlert = true;
        }
        if (nTunerType == 3 && entry.standard != 2) {
            needToAlert = true;
        }
        if (nTunerType == 0 && entry.standard != 3) {
            needToAlert = true;
        }
        if (nTunerType == -1) {
            needToAlert = true;
        }
        // Tuner types outside -1 to 3, e.g. 4, leave needToAlert false, so the scan is queued
        // without an alert.
        if (needToAlert) {
            if (this.scanHandler != null) {
                this.scanHandler.sendEmptyMessageDelayed(6, 0);
            }
        } else if (this.scanHandler != null) {
            this.scanHandler.sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.screenReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key stops and saves; repeats while the key is held are
        // ignored, and the key is still passed on so the default back handling runs after the
        // save.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stopScanOnBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!checkMemoryLost()) {
            this.container.getSession(CiplContainer.mDefSessionStr).setChannelListener(null);
            int visibility = this.btnLayout1.getVisibility();
            Log.i("ChannelScanActivity", "mBtn_layout1 Visibility is " + visibility);
            // The scan-button row stays visible until a finish path hides it, so pausing mid-scan
            // is treated as pressing stop unless a resume is pending.
            if (visibility == View.VISIBLE && !this.resumeScanPending) {
                onStopClicked();
            }
            this.wakeLockHelper.releaseWakeLock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the channel listener, restores the live tuner and takes the wake lock; a
        // pending resume restarts the scan through message 1.
        if (!checkMemoryLost()) {
            this.container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
            this.container.restoreLivingTuner("ChannelScanActivity-onResume");
            this.wakeLockHelper.acquireWakeLock(this);
            if (this.resumeScanPending) {
                this.scanHandler.sendEmptyMessageDelayed(1, 0);
                this.resumeScanPending = false;
            }
        }
    }

    /**
     * Only logs; it neither stops nor saves the scan.
     */
    @Override
    protected void onUserLeaveHint() {
        Log.d("ChannelScanActivity", "=========================onUserLeaveHint!");
    }
}
