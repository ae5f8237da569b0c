/*
 * Runs the main screen of a TV player. Four top buttons switch among a live channel list, a
 * recordings gallery, the EPG launcher and a settings page, and selectTab swaps these pages. The
 * settings page has side tabs (sort, scan, parental, restore, favorite, device) that showTab
 * rebuilds into the details frame on each call. Recording thumbnails come from a second session:
 * another thread calls queueThumbnail, and mainHandler messages 7 to 12 step each file through
 * opening, waiting with a 10-second timeout, storing the result and moving on. onResume checks the
 * tuner and registers session listeners, onPause removes them and stops thumbnail work, and
 * releaseResources saves the scan and rewrites the channel table. curTabIndex, currentTabId,
 * servicePrepared and pendingFilePath are the state these paths share.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalio.cipl.CSplitBlob;
import com.soldalio.cipl.CiplError;
import com.soldalio.cipl.CiplSession;
import com.soldalio.usbtuner.Bridge;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ProgramUpdateListener,
        ServiceListCallback {
    static String logTag = "TvMainActivity";
    /**
     * The order matters: findFirstVisibleTab returns the first id here whose view is VISIBLE, so
     * sort beats scan, scan beats parental, and so on down to device.
     */
    private static int[] tabIds = new int[]{
            R.id.tab_sort, R.id.tab_scan, R.id.tab_parental, R.id.tab_restore, R.id.tab_favorite, R.id.tab_device};
    private LinearLayout tabSort, tabScan;
    LinearLayout tabParental;
    private LinearLayout tabFavorite, tabDevice, tabRestore;
    private ImageView sortBg, scanBg, parentalBg, favoriteBg, deviceBg, restoreBg;
    private FrameLayout details;
    private TextView sortTv, scanTv, parentalTv, favoriteTv, deviceTv, restoreTv, titleTv;
    private View liveTvBtn, recordBtn, epgBtn, settingBtn;
    private ImageView liveTvIcon, recordIcon, epgIcon, settingIcon;
    private TextView liveTvBtnText, recordBtnText, epgBtnText, settingBtnText;
    private RelativeLayout settingPage, liveTvPage, recordPage;
    /**
     * Created lazily by selectTab(0) with mode argument 0. sortAdapter below is a second
     * ChannelListAdapter, built with mode 1 for the sort tab.
     */
    ChannelListAdapter channelAdapter; // live tv
    ServiceInfoLoader serviceInfoLoader;
    GridView gridContent;
    VideoGridAdapter gridAdapter;
    ChannelListAdapter sortAdapter; // rearrange
    DraggableListView dragListView;
    TextView regionText;
    ImageView regionFlag;
    private RelativeLayout regChsButton;
    private CheckBox sexCheckBox, violenceCheckBox, drugsCheckBox;
    String regionName;
    int regionFlagRes;
    ListView channelList;
    /**
     * Replaced by a new list from utils.getRecordFiles() each time the gallery page is selected,
     * so it reflects the files on disk at that moment.
     */
    ArrayList<ProgramInfo> galleryRecords = new ArrayList<ProgramInfo>();
    /**
     * Side tab that showTab draws on the settings page. The set*TabVisible methods move it to
     * another tab when they hide the current one, but they do not redraw.
     */
    int currentTabId = R.id.tab_sort;
    /**
     * Top page index as selectTab reads it: 0 live, 1 gallery, 2 settings, 3 EPG. selectTab does
     * not write it, so callers set it before calling, as onActivityResult does.
     */
    int curTabIndex = 0;
    /**
     * Cleared by showPasswordResult after a successful result; nothing in this class sets it.
     */
    boolean parentalAuthPending = false;
    boolean callMuted = false;
    int savedMuteState = 0;
    String insertSql = "insert into channel_list (channel_name,id,channel_const_info,channel_hz)values (?,?,?,?)";

    private ProgressDialogEx initDialog = null;
    private Thread workerThread = null;
    private boolean exiting = false;
    /**
     * Recomputed by showTab's parental case from whether the stored password is empty, before it
     * chooses between the setup dialog and the check dialog.
     */
    private boolean passwordNotSet = true;
    /**
     * When false, showTab shows the parental controls without asking and at once sets it back to
     * true, so each grant lets the page open once.
     */
    boolean passwordRequired = true;
    boolean resumePlaybackDirectly = false;

    private PopupWindow galleryPopup = null;
    CheckBox selectAllCheck = null;
    View infoButton = null;
    View deleteButton = null;
    TextView selectInfoText = null;
    boolean editMode = false;
    ListView galleryList = null;
    GalleryListAdapter galleryAdapter = null;
    /**
     * Reset to 0 whenever the device tab is drawn, so taps counted on the version text start over
     * on each visit.
     */
    int versionTapCount = 0;
    private CommandReceiver commandReceiver = null;
    public boolean inOtherActivity = false;
    /**
     * True only between onResume and onPause. onServicesLoaded merges new service data into the
     * channel list only while it is set.
     */
    private boolean udpateChannelList = false;
    /**
     * Copied from SysApplication in onResume. It disables the EPG button, and onInitEnd skips
     * message 2 while it is set.
     */
    private boolean backgroundMode = false;
    public View.OnClickListener sortTabClickListener = new SortTabClickListener(this);
    public View.OnClickListener scanTabClickListener = new ScanTabClickListener(this);
    private View.OnClickListener favoriteTabClickListener = new FavoriteTabClickListener(this);
    public View.OnClickListener parentalTabClickListener = new ParentalTabClickListener(this);
    public View.OnClickListener deviceTabClickListener = new DeviceTabClickListener(this);
    public View.OnClickListener restoreTabClickListener = new RestoreTabClickListener(this);
    private ItemMoveCallback dropListener = new ItemReorderListener(this);
    private ItemRemoveCallback removeListener = new ItemRemoveListener(this);
    private ItemLongPressCallback longPressListener = new ItemLongPressListener(this);
    AdapterView.OnItemClickListener favoriteItemClickListener = new ItemClickListener(this);
    public CompoundButton.OnCheckedChangeListener toggleOneListener = new ToggleOneCheckedListener(this);
    public CompoundButton.OnCheckedChangeListener toggleTwoListener = new ToggleTwoCheckedListener(this);
    public CompoundButton.OnCheckedChangeListener toggleThreeListener = new ToggleThreeCheckedListener(this);
    public View.OnClickListener scanSettingClickListener = new ChannelScanLauncher(this);
    RegionListPopup regionPopup = null;
    public View.OnClickListener regionChsClickListener = new SourceSelectClickListener(this);
    ArrayList<ServiceEntry> regionItems = new ArrayList<ServiceEntry>();
    ArrayList<ServiceEntry> pendingRegions = new ArrayList<ServiceEntry>();
    RegionListPopup countryPopup = null;
    AdapterView.OnItemClickListener regionItemClickListener = new ChannelItemClickListener2(this);
    AdapterView.OnItemClickListener presetItemClickListener = new PresetItemClickListener(this);
    public View.OnClickListener segmentZeroClickListener = new SegmentZeroClickListener(this);
    public View.OnFocusChangeListener noopFocusListener = new NoopFocusListener(this);
    OnItemActionListener itemActionListener = new ItemBackgroundUpdater(this);
    private AbsListView.OnScrollListener scrollStateListener = new ScrollStateListener(this);
    boolean playerLaunching = false;
    AdapterView.OnItemClickListener gridItemClickListener = new RecordingItemClickListener(this);
    AdapterView.OnItemLongClickListener gridItemLongClickListener = new RecordingItemLongClickListener(this);
    DeleteRecordTask deleteTask = null;
    ProgressDialog progressDialog = null;
    public View.OnClickListener segmentOneClickListener = new SegmentOneClickListener(this);
    public View.OnClickListener epgLaunchClickListener = new EpgLaunchClickListener(this);
    public View.OnClickListener segmentTwoClickListener = new SegmentTwoClickListener(this);
    /**
     * Every handler message this class posts goes through here: codes 2, 4, 7, 11, 12, 13 and 14
     * are sent from the methods below.
     */
    final Handler mainHandler = new MainHandler(this);
    /**
     * Makes onTvServiceChanged act only once per opened file. openThumbnailSource and
     * releaseThumbnailSession clear it for the next file.
     */
    private boolean serviceChangePending = false;
    /**
     * Gate for all thumbnail work. stopBackgroundWork clears it, and each thumbnail step checks it
     * and jumps straight to message 11 when it is false.
     */
    public boolean servicePrepared = false;
    /**
     * File whose thumbnail is in progress. It is also the monitor object: queueThumbnail waits on
     * it and releaseThumbnailSession calls notifyAll on it. volatile makes its writes visible
     * across threads.
     */
    private volatile String pendingFilePath = null;
    /**
     * The task that queued the current file. releaseThumbnailSession calls notify on it and drops
     * the reference.
     */
    private ThumbnailTask thumbnailTask = null;
    /**
     * Created lazily by container.createGTNSession in openThumbnailSource, and destroyed with the
     * container only in releaseResources. Between files only its source is closed.
     */
    private CiplSession thumbnailSession = null;
    private ActivityCallback tuningListener = new TuningEventListener(this);
    private ToggleListener tunerStatusListener = new TunerStatusListener(this);
    private SessionEventListener thumbnailListener = new ThumbnailListener(this);
    private CompletionListener playbackEndListener = new ThumbnailPlaybackEndListener(this);
    private int retryCount = 0;
    FavoriteChannelAdapter favoriteAdapter = null;
    LinearLayout resetPasswordBtn = null;
    private Toast toast = null;
    BroadcastReceiver systemEventReceiver = new SystemEventReceiver(this);
    AlertDialog passwordDialog = null;
    CustomViewPager scanPager = null;
    View scanPageView = null;
    ImageView scanLineImage = null;
    /**
     * Both values are set by updateCursorOffset from the details frame width. cursorHalfWidth is
     * also how far the scan page indicator moves for page 1.
     */
    private int cursorOffset = 0;
    int cursorHalfWidth = 0;
    /**
     * Scan page to reopen on. When it is 1, showScanPage moves the indicator line under the second
     * header before setting the pager item.
     */
    int scanPageIndex = 0;
    Spinner freqSpinner = null;
    Spinner bandwidthSpinner = null;
    Spinner frontendSpinner = null;
    /**
     * Page header views in pager order. They are filled only once, when showScanPage first builds
     * scanPageView, and header i gets a click listener for page i.
     */
    final ArrayList<View> scanTabViews = new ArrayList<View>();
    ArrayAdapter<String> bandwidthAdapter = null;
    ArrayAdapter<String> freqAdapter = null;
    ArrayAdapter<String> freqAdapter7 = null;
    ArrayAdapter<String> freqAdapter8 = null;
    public ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
    public View.OnClickListener manualScanClickListener = new ManualScanClickListener(this);
    public AdapterView.OnItemSelectedListener bandwidthSelectListener = new BandwidthSpinnerListener(this);
    RecordClickCallback recordClickCallback = new PlaybackItemSelectListener(this);
    ItemLongClickCallback itemLongClickCallback = new ItemClickListener2(this);
    ListCheckCallback checkCallback = new SelectionChangedListener(this);
    private RelativeLayout galleryPopupLayout = null;
    private View.OnClickListener selectAllListener = new SelectAllToggleListener(this);
    private View.OnClickListener listActionListener = new ListActionClickListener(this);
    AlertDialog infoDialog = null;
    private AbsListView.OnScrollListener galleryScrollListener = new GalleryScrollListener(this);

    private void registerListeners() {
        // Both listeners are set on the default session. onPause sets them to null and onResume
        // sets them again, so callbacks only arrive while the activity is in front.
        container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
        container.getSession(CiplContainer.mDefSessionStr).setProgramUpdateListener(this);
    }

    /**
     * Binds every view of the activity layout and wires the tab, button and focus listeners. Most
     * views are null-checked, but recordBtn is not when the gallery is disabled.
     */
    private void findViews() {

        liveTvBtn = findViewById(R.id.rl_btn_live_tv);
        recordBtn = findViewById(R.id.rl_btn_record);
        epgBtn = findViewById(R.id.rl_btn_epg);
        settingBtn = findViewById(R.id.rl_btn_setting);

        liveTvIcon = (ImageView) findViewById(R.id.ic_btn_live_tv);
        recordIcon = (ImageView) findViewById(R.id.ic_btn_record);
        epgIcon = (ImageView) findViewById(R.id.ic_btn_epg);
        settingIcon = (ImageView) findViewById(R.id.ic_btn_setting);

        liveTvBtnText = (TextView) findViewById(R.id.btn_live_tv);
        recordBtnText = (TextView) findViewById(R.id.btn_record);
        epgBtnText = (TextView) findViewById(R.id.btn_epg);
        settingBtnText = (TextView) findViewById(R.id.btn_setting);

        tabSort = (LinearLayout) findViewById(R.id.tab_sort);
        tabScan = (LinearLayout) findViewById(R.id.tab_scan);
        tabParental = (LinearLayout) findViewById(R.id.tab_parental);
        tabFavorite = (LinearLayout) findViewById(R.id.tab_favorite);
        tabDevice = (LinearLayout) findViewById(R.id.tab_device);
        tabRestore = (LinearLayout) findViewById(R.id.tab_restore);
        settingPage = (RelativeLayout) findViewById(R.id.page_setting);
        liveTvPage = (RelativeLayout) findViewById(R.id.page_live_tv);
        recordPage = (RelativeLayout) findViewById(R.id.page_record);

        sortBg = (ImageView) findViewById(R.id.sort_bg);
        scanBg =  (ImageView) findViewById(R.id.scan_bg);
        parentalBg = (ImageView) findViewById(R.id.parental_bg);
        deviceBg = (ImageView) findViewById(R.id.device_bg);
        favoriteBg = (ImageView) findViewById(R.id.favorite_bg);
        restoreBg = (ImageView) findViewById(R.id.restore_bg);

        details = (FrameLayout) findViewById(R.id.details);

        sortTv = (TextView) findViewById(R.id.sort_tv);
        scanTv = (TextView) findViewById(R.id.scan_tv);
        parentalTv = (TextView) findViewById(R.id.parental_tv);
        deviceTv = (TextView) findViewById(R.id.device_tv);
        restoreTv = (TextView) findViewById(R.id.restore_tv);
        favoriteTv = (TextView) findViewById(R.id.favorite_tv);
        titleTv = (TextView) findViewById(R.id.title);
        channelList = (ListView) findViewById(R.id.channellist);
        gridContent = (GridView) findViewById(R.id.grid_content);
        galleryList = (ListView) findViewById(R.id.lv_gridlist);
        // No divider and focusable items let key focus move into the child views of each gallery
        // row; onKeyDown's debug dump reads those rows as GridViews with ids from 1000.
        galleryList.setDividerHeight(0);
        galleryList.setItemsCanFocus(true);

        if (null != tabSort)
            tabSort.setOnClickListener(sortTabClickListener);

        if (null != tabScan)
            tabScan.setOnClickListener(scanTabClickListener);

        if (null != tabParental)
            tabParental.setOnClickListener(parentalTabClickListener);

        if (null != tabFavorite) {
            // The favorite tab is hidden when the feature is off, but it still gets its click
            // listener.
            if (!ConfigLoader.getEnableFavorite()) tabFavorite.setVisibility(View.GONE);
            tabFavorite.setOnClickListener(favoriteTabClickListener);
        }

        if (null != tabDevice)
            tabDevice.setOnClickListener(deviceTabClickListener);

        if (null != tabRestore)
            tabRestore.setOnClickListener(restoreTabClickListener);

        if (null != sortBg)
            sortBg.setVisibility(View.VISIBLE);

        if (null != sortTv)
            sortTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (null != scanTv)
            scanTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (null != parentalTv)
            parentalTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (null != parentalTv)
            favoriteTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (null != deviceTv)
            deviceTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (null != restoreTv)
            restoreTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (null != titleTv)
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Each of the four top buttons gets its own click listener and the shared
        // noopFocusListener.
        if (null != liveTvBtn) {
            liveTvBtn.setOnClickListener(segmentZeroClickListener);

            liveTvBtn.setOnFocusChangeListener(noopFocusListener);
        }

        if (null != recordBtn) {
            recordBtn.setOnClickListener(segmentOneClickListener);
            recordBtn.setOnFocusChangeListener(noopFocusListener);
        }

        if (null != epgBtn) {
            epgBtn.setOnClickListener(epgLaunchClickListener);
            epgBtn.setOnFocusChangeListener(noopFocusListener);
        }

        if (null != settingBtn) {
            settingBtn.setOnClickListener(segmentTwoClickListener);

            settingBtn.setOnFocusChangeListener(noopFocusListener);
        }

        // Setting weight 0 and rightMargin 0 takes the record button out of the share of spare
        // width in its row and removes its gap.
        if (ConfigLoader.getDisableGallery()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recordBtn
                    .getLayoutParams();
            layoutParams.weight = 0.0f;
            layoutParams.rightMargin = 0;
            recordBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears the activated state of all six side tabs. showTab calls it before activating exactly
     * one; none of the tabs are null-checked, so findViews must have run.
     */
    private void resetTabActivation() {
        tabSort.setActivated(false);
        tabScan.setActivated(false);
        tabParental.setActivated(false);
        tabDevice.setActivated(false);
        tabRestore.setActivated(false);
        tabFavorite.setActivated(false);
    }

    /**
     * Returns the id of the first visible tab in tabIds order, or 0 when none is visible; 0 is no
     * resource id and no case of showTab. Example: with sort GONE and scan VISIBLE it returns
     * R.id.tab_scan.
     */
    final int findFirstVisibleTab() {
        int tabId = 0;
        int index;
        for (index = 0; index < tabIds.length; index++) {
            if (findViewById(tabIds[index]).getVisibility() == View.VISIBLE) {
                Log.i(logTag, "first visable setting tab is " + getResources().getResourceEntryName(tabIds[index]));
                tabId = tabIds[index];
                break;
            }
        }
        return tabId;
    }

    private void showFavoritePage() {
        // A new page is inflated on every call and added to details. The adapter is kept across
        // calls, but its channel list is reloaded each time.
        View rootView = View.inflate(this, R.layout.favorite_setting_page, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        details.addView(rootView, params);
        if (favoriteAdapter == null) {
            favoriteAdapter = new FavoriteChannelAdapter(this);
        }
        ArrayList<ChannelItem> channelList;
        channelList = utils.getChannelList(104);
        favoriteAdapter.setChannels(channelList);
        ListView mFavoriteListView = (ListView) rootView.findViewById(R.id.channel_list);
        mFavoriteListView.setAdapter(favoriteAdapter);

        mFavoriteListView.setOnItemClickListener(favoriteItemClickListener);
        RadioGroup radiogroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        if (null != radiogroup) {
            // The stored display flag picks the radio button: 0 checks "show all", any other value
            // checks "show favorite".
            if (0 == PlayerDataContainer.getFavoritePageDisplayFlag(MainActivity.this))
                radiogroup.check(R.id.radio_show_all);
            else
                radiogroup.check(R.id.radio_show_favorite);

            // The listener is attached after check(), so setting the saved choice does not fire
            // it.
            radiogroup.setOnCheckedChangeListener(new ShowFilterCheckedListener(this));
        }
    }

    /**
     * Ends the current thumbnail job. It clears serviceChangePending, detaches three listeners
     * from the second session (the completion listener stays), wakes the queued task, and wakes
     * any thread blocked in queueThumbnail.
     */
    final void releaseThumbnailSession() {
        serviceChangePending = false;
        SessionListenerRegistry callback = container.getSession(CiplContainer.mSessionStr_Ex2);
        if (callback != null) {
            callback.setChannelListener(null);
            callback.setSessionEventListener(null);
            callback.setToggleListener(null);
        }
        if (thumbnailTask != null) {
            synchronized (thumbnailTask) {
                try {
                    // notify is called while holding the task's monitor, which it requires. Any
                    // exception is swallowed, and the finally block drops the reference either
                    // way.
                    thumbnailTask.notify();
                } catch (Exception e) {

                } finally {
                    thumbnailTask = null;
                }
            }
        }
        // pendingFilePath is set to null under the same lock, after notifyAll. A thread woken in
        // queueThumbnail rechecks only after this block exits, so it sees the change and leaves
        // its loop.
        if (pendingFilePath != null) {
            synchronized (pendingFilePath) {
                try {
                    pendingFilePath.notifyAll();
                } catch (IllegalMonitorStateException e) {
                    e.printStackTrace();
                } finally {
                    pendingFilePath = null;
                }
            }
        }
    }

    /**
     * Runs when the second session's init ends for a file. select is evaluated only when
     * servicePrepared is true. A successful select of service 0 arms the message 12 timer;
     * otherwise the file is closed and message 11 is posted at once.
     */
    final void onTnInitEnded() {
        Log.i(logTag, "pmsg_tn_initended");
        if (servicePrepared
                && !thumbnailSession.select("service", 0).failed()) {
            // wait for the thumbnail, time out after 10 seconds
            mainHandler.sendEmptyMessageDelayed(12, 10000);
        } else {
            closeThumbnailSource();
            mainHandler.sendEmptyMessageDelayed(11, 0);
        }
    }

    /**
     * Acts once per opened file. It cancels any armed timeout, asks the second session for a
     * thumbnail with the "thumbnail bmp 0" command, and arms a new 10-second message 12.
     */
    final void onTvServiceChanged() {
        if (serviceChangePending) {
            Log.d(logTag, "pmsg_tn_tvc_service_changed --> return");
        } else {
            serviceChangePending = true;
            // Removing first keeps at most one timeout queued, so the 10 seconds count from this
            // command and not from init end.
            if (mainHandler.hasMessages(12))
                mainHandler.removeMessages(12);
            // If work was stopped in the meantime, the file is closed and message 11 moves on
            // without a thumbnail request.
            if (!servicePrepared) {
                closeThumbnailSource();
                mainHandler.sendEmptyMessageDelayed(11, 0);
            } else {
                cipl.execute(CiplContainer.mSessionStr_Ex2,
                        "thumbnail bmp 0");
                Log.d(logTag, "pmsg_tn_tvc_service_changeed         send cmd : (thumbnail bmp)");
                mainHandler.sendEmptyMessageDelayed(12, 10000);
            }
        }
    }

    /**
     * Timeout path (message 12). It records the failure in PlayerDataContainer, closes the file and
     * advances with message 11. A late thumbnail callback then finds no pending timeout to cancel.
     */
    final void onThumbnailTimeout() {
        Log.e(logTag, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX ----> get thumbnai time out!");

        // Any other queued 12 is dropped too, so one file cannot time out twice.
        if (mainHandler.hasMessages(12))
            mainHandler.removeMessages(12);
        closeThumbnailSource();
        PlayerDataContainer.setThumbnailMissing(true);
        mainHandler.sendEmptyMessageDelayed(11, 0);
    }

    /**
     * Closes only the source; the session object stays for the next file. Nothing happens when the
     * session was never created.
     */
    private void closeThumbnailSource() {
        if (null != thumbnailSession) {
            Log.i(logTag, "==========================Thumbnail close Source 1");
            thumbnailSession.closeSource();
            Log.i(logTag, "==========================Thumbnail close Source 2");
        }
    }

    /**
     * Shuts the app down in order. exiting is set first so openDeviceSource and onDeinitEnd skip
     * their work during the teardown, and killProcess at the end ends the process, so no code runs
     * after it.
     */
    final void exitApp() {
        exiting = true;

        Log.i(MainActivity.logTag, "enter exitApp");
        // The tuner bridge is powered off only in tuner mode one, the same mode in which onCreate
        // powers it on.
        if (ConfigLoader.getTunerModeOne()) {
            Bridge.getBridge().PowerOff();
        }
        // In factory testing mode the settings are restored to defaults on every exit.
        if (ConfigLoader.getEnableFactoryTestingMode())
            restoreDefaultSetting();
        if (null != workerThread) {
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String retStr = ((SysApplication) MainActivity.this.getApplication()).release();
        Log.i(MainActivity.logTag, "retStr: " + retStr);
        ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Background processes of this package are killed before finish and the process kill, so
        // no separate process of the app stays running.
        activityMgr.killBackgroundProcesses(getPackageName());
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void launchInsertTuner() {
        // Both the config switch and one of the two tuner modes are needed; otherwise nothing
        // starts.
        if (ConfigLoader.getShowInsertTunerActivity()) {
            if (ConfigLoader.getTunerModeOne() || ConfigLoader.getTunerModeTwo()) {
                Intent intent = new Intent(this, InsertTunerActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts PlaybackActivity for live TV. The stored current channel is mapped through
     * findChannelPosition and passed as servicePosition. FLAG_ACTIVITY_NO_USER_ACTION keeps this
     * launch from triggering onUserLeaveHint here.
     */
    final void playCurrentChannel() {
        int curSelPos = utils.getCurrentChannel();
        int curPos = utils.findChannelPosition(curSelPos);
        Log.i(logTag, "[playCurrentChannel] curPos is " + curPos);
        Intent intent = new Intent();
        boolean isLive = true;
        intent.putExtra("isLive", isLive);
        intent.putExtra("servicePosition", curPos);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(MainActivity.this, PlaybackActivity.class);
        startActivity(intent);
    }

    /**
     * Confirmation for the restore-defaults action. setCancelable(false) means back and outside
     * taps do nothing, so one of the two buttons must close it.
     */
    final void showRestoreDefaultDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        String msg = PlayerDataContainer.getResourceString(this, R.string
                .str_restore_default_info);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setTitle(R.string.str_restore_default);
        String positiveText = PlayerDataContainer.getResourceString(this, R.string
                .str_restore);
        String negativeText = PlayerDataContainer.getResourceString(this, R.string
                .str_cancel);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(positiveText, new MainActivityOkListener(this));
        alertDialogBuilder.setNegativeButton(negativeText, new DialogCancelListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Puts the tuner back to its scanned defaults and redraws. The living tuner is paused first,
     * then the EPG cache is cleared and "restorescan" runs with the TV cache directory, after
     * which the stored sort type is applied to the default session again.
     */
    final void restoreDefaultSetting() {
        if (null != utils) {
            container.pauseLivingTuner("MainActivity-restoreDefaultSetting");
            utils.clearEpgCache(this);
            session.execute("restorescan " + utils.getTvCacheDir());
            String strSortType = PlayerDataContainer.getChannelSortType(MainActivity.this);
            container.setChannelSortType(CiplContainer.mDefSessionStr, strSortType);
            // Stored favorites are wiped only when the favorite feature is enabled.
            if (ConfigLoader.getEnableFavorite()) {
                CommonUtils.clearStorage(getApplicationContext());
            }
            // The side tab is redrawn only on the settings page. Then the current top page is
            // reselected and the EPG button is refreshed, since the channel count may have
            // changed.
            if (curTabIndex == 2) {
                showTab(currentTabId);
            }
            selectTab(curTabIndex);
            updateEpgButton();
        }
    }

    /**
     * Shows the decoder warning at most once. The shown flag is stored right after show(), so it
     * does not come back even if the user only ignores it. It needs hardware decoding, the check
     * feature, and a playback that did not exit cleanly (its exit status is still false).
     */
    final void showDecoderErrorDialog() {
        if (ConfigLoader.getAutoSwitchToSoftDecoder() && utils.getVideoCodecMode(this) != 0
                && !utils.isDecoderErrorShown(this) && !utils.getPlaybackExitStatus(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            String msg = PlayerDataContainer.getResourceString(this, R.string
                    .str_decoder_errinfo);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setTitle(R.string.str_decoder_errtitle);
            String positiveText = PlayerDataContainer.getResourceString(this, R
                    .string.str_decoder_confirm);
            String negativeText = PlayerDataContainer.getResourceString(this, R
                    .string.str_decoder_ignore);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(positiveText, new DialogOptionListener(this));
            alertDialogBuilder.setNegativeButton(negativeText, new DialogDismissListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            utils.setDecoderErrorShown(MainActivity.this, true);
        }
    }

    /**
     * The EPG button is enabled only with at least one channel and outside background mode; with 0
     * channels it is greyed and disabled. selectTab reads isEnabled to pick the EPG text color, so
     * this should run before selectTab.
     */
    final void updateEpgButton() {
        if (utils.getChannelList(104).size() > 0 && !backgroundMode) {
            epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
            epgBtn.setEnabled(true);
        } else {
            epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_disable));
            epgBtn.setEnabled(false);
        }
    }

    /**
     * Background mode hides the live and EPG buttons and the scan, parental and device tabs. It
     * shows the gallery page unless the settings page is current, and marks the device tab as
     * current.
     */
    private void updateTabVisibility() {
        if (((SysApplication) MainActivity.this.getApplication()).isBackgroundMode()) {
            liveTvBtn.setVisibility(View.GONE);
            epgBtn.setVisibility(View.GONE);
            if (curTabIndex != 2)
                selectTab(1);
            tabScan.setVisibility(View.GONE);
            tabParental.setVisibility(View.GONE);
            tabDevice.setVisibility(View.GONE);
            currentTabId = R.id.tab_device;

            if (null != deviceBg)
                deviceBg.setVisibility(View.VISIBLE);
        } else {
            liveTvBtn.setVisibility(View.VISIBLE);
            epgBtn.setVisibility(View.VISIBLE);

        }
    }

    private void launchSplash() {
        // The splash screen starts only when the config asks for it. The no-user-action flag keeps
        // onUserLeaveHint from firing here.
        if (ConfigLoader.getShowSplashWindow()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setClass(MainActivity.this, SplashActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The scan pager is built once and cached in scanPageView. Each later call only reapplies
     * paging, region text and flag, and the page index, then adds the same view tree back to
     * details. showTab's removeAllViews must detach it first, because addView throws
     * IllegalStateException for a view that still has a parent.
     */
    private void showScanPage() {
        if (null == scanPageView) {
            Log.i(logTag, "create detail view for scan");
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            scanPageView = View.inflate(MainActivity.this, R.layout.scan_channels_pager, null);
            scanPager = (CustomViewPager) (scanPageView.findViewById(R.id.scan_viewpager));
            scanPager.setOnPageChangeListener(pageChangeListener);
            scanLineImage = (ImageView) scanPageView.findViewById(R.id.imgVP_Line);

            View viewRegion = inflater.inflate(R.layout.scan_channels, null);
            View viewManual = inflater.inflate(R.layout.manual_scan, null);

            ArrayList<View> viewList = new ArrayList<View>();
            viewList.add(viewRegion);
            // The region page is always page 0. The manual scan page is added only when manual
            // scan is enabled, so the pager then has one page.
            if (ConfigLoader.getEnableManualScan())
                viewList.add(viewManual);

            // Runs before the page is attached and uses the details frame's current width; see
            // updateCursorOffset for the arithmetic.
            updateCursorOffset();

            TextView tvRegionScan = (TextView) scanPageView
                    .findViewById(R.id.tvRegionScan);
            TextView tvManualScan = (TextView) scanPageView
                    .findViewById(R.id.tvManualScan);
            scanTabViews.add(tvRegionScan);
            scanTabViews.add(tvManualScan);
            // Index i is passed to each header listener so header 0 selects page 0 and header 1
            // selects page 1. Both headers are registered even when only one page exists.
            for (int i = 0; i < scanTabViews.size(); i++)
                scanTabViews.get(i).setOnClickListener(new PageSelectClickListener(this, i));

            ViewListPagerAdapter myNewAdapter = (new ViewListPagerAdapter(MainActivity.this,
                    viewList));
            scanPager.setAdapter(myNewAdapter);

            RelativeLayout scanBtn = (RelativeLayout) viewRegion
                    .findViewById(R.id.set_scan_btn);
            regionFlag = (ImageView) viewRegion.findViewById(R.id.flag);
            regChsButton = (RelativeLayout) viewRegion
                    .findViewById(R.id.reg_chs_btn);
            regionText = (TextView) viewRegion
                    .findViewById(R.id.region_text);
            regionText.setSingleLine();
            // setSelected(true) together with single-line mode lets a long region name scroll as a
            // marquee when the layout sets that ellipsize mode.
            regionText.setSelected(true);
            scanBtn.setOnClickListener(scanSettingClickListener);
            regChsButton.setOnClickListener(regionChsClickListener);
            regChsButton.setNextFocusLeftId(R.id.tab_scan);

            RelativeLayout manualScanBtn = (RelativeLayout) viewManual
                    .findViewById(R.id.manual_scan_btn);
            manualScanBtn.setOnClickListener(manualScanClickListener);

            freqSpinner = (Spinner) viewManual.findViewById(R.id.spinFreq);

            // 6 MHz channel frequencies in kHz
            freqAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
            freqAdapter.setDropDownViewResource(R.layout.cidrop_down_item);

            // Each step adds freq/1000 with integer division, so 177140 becomes "177". This band
            // gives 7 entries, 177 to 213.
            for (int freq = 177140; freq <= 213140; freq += 6000) {
                freqAdapter.add("" + freq / 1000);
            }

            // 56 entries from 473 to 803 in steps of 6.
            for (int freq = 473000; freq <= 803000; freq += 6000) {
                freqAdapter.add("" + freq / 1000);
            }
            // 7 MHz channel frequencies in kHz
            freqAdapter7 = new ArrayAdapter<String>(this, R.layout.spinner_item);
            freqAdapter7.setDropDownViewResource(R.layout.cidrop_down_item);

            // 8 entries, 177 to 226; 177500/1000 truncates to 177.
            for (int freq = 177500; freq <= 226500; freq += 7000) {
                freqAdapter7.add("" + freq / 1000);
            }

            // 55 entries from 474 to 852. The next step, 859000, is past 858000, so 858 itself is
            // not in this list.
            for (int freq = 474000; freq <= 858000; freq += 7000) {
                freqAdapter7.add("" + freq / 1000);
            }

            // 8 MHz channel frequencies in kHz
            freqAdapter8 = new ArrayAdapter<String>(this, R.layout.spinner_item);
            freqAdapter8.setDropDownViewResource(R.layout.cidrop_down_item);

            // 49 entries from 474 to 858 in steps of 8.
            for (int freq = 474000; freq <= 858000; freq += 8000) {
                freqAdapter8.add("" + freq / 1000);
            }

            bandwidthSpinner = (Spinner) viewManual.findViewById(R.id.spinBandwidth);

            bandwidthAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
            bandwidthAdapter.add("6");
            bandwidthAdapter.add("7");
            bandwidthAdapter.add("8");
            bandwidthAdapter.setDropDownViewResource(R.layout.cidrop_down_item);
            bandwidthSpinner.setAdapter(bandwidthAdapter);
            // Index 2 is the "8" entry, so the manual page starts at 8 MHz bandwidth.
            bandwidthSpinner.setSelection(2);
            bandwidthSpinner.setOnItemSelectedListener(bandwidthSelectListener);

            frontendSpinner = (Spinner) viewManual.findViewById(R.id.spinFrontend);
            ArrayAdapter frontendAdapter = new ArrayAdapter(this, R.layout
                    .spinner_item);
            // One spinner entry per frontend in container.mFrontendArray, in array order. The
            // spinner is then set to entry 0 and disabled, so the user cannot change it.
            int count = container.mFrontendArray.size();
            Log.i(logTag, "count: " + count);
            for (int i = 0; i < container.mFrontendArray.size(); i++) {
                String item = (String) container.mFrontendArray.get(i);
                Log.i(logTag, i + ": " + item);
                frontendAdapter.add(container.mFrontendArray.get(i));
            }
            frontendAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            frontendSpinner.setAdapter(frontendAdapter);
            frontendSpinner.setSelection(0);
            frontendSpinner.setEnabled(false);
        }

        // Paging is turned on first and turned off below when manual scan is disabled or
        // isDvbt2Region returns false. In that case the header, indicator line and divider are
        // also hidden, leaving only the region page usable.
        scanPager.setPagingEnabled(true);
        if (!ConfigLoader.getEnableManualScan() || !utils.isDvbt2Region(this)) {
            LinearLayout llPageHeader = (LinearLayout) scanPageView
                    .findViewById(R.id.llScanPageHeader);
            View headerDivider = scanPageView.findViewById(R.id.header_divider);
            if (null != scanPager)
                scanPager.setPagingEnabled(false);

            if (null != llPageHeader) {
                llPageHeader.setVisibility(View.GONE);
            }

            if (null != scanLineImage)
                scanLineImage.setVisibility(View.GONE);

            if (null != headerDivider) {
                headerDivider.setVisibility(View.GONE);
            }
        }

        if (null != regionText) {
            // getCurrentRegion supplies both the localized name resource and the flag image, so
            // text and flag always come from the same region entry.
            ServiceEntry region = utils.getCurrentRegion(this);
            regionText.setText(PlayerDataContainer.getResourceString(this, region.nameResId));
            regionFlag.setImageResource(region.flagResId);
            Log.i(logTag, "=============" + region.name);
        }

        if (scanPageIndex == 1) {
            Log.i(logTag, "================================================>>>>>>>>>>");
            // A zero-length, fill-after translation by cursorHalfWidth places the indicator under
            // the second header without visible motion.
            Animation animation = new TranslateAnimation(0, cursorHalfWidth, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(0);
            scanLineImage.startAnimation(animation);
        }
        scanPager.setCurrentItem(scanPageIndex);
        // Focus goes to the region button, and its left neighbor is the scan tab, set above, so
        // D-pad left returns to the tab list.
        if (regChsButton != null)
            regChsButton.requestFocus();
        details.addView(scanPageView);

    }

    /**
     * show() is called before the window's setContentView, so the custom layout replaces the
     * built-in alert layout. Views are looked up on the dialog afterwards.
     */
    final void showDeviceInfoDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.epgex_eventinfo_pop);

        alertDialog.setCanceledOnTouchOutside(true);

        // Screen size comes from Display.getSize; the CPU and memory lines come from /proc/cpuinfo
        // and /proc/meminfo through SysApplication.readProcInfo.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenheight = size.y;
        Log.i(logTag, "screen size: " + screenWidth + " x " + screenheight);
        new Build();

        StringBuilder deviceInfo = new StringBuilder();
        String strvesrionStr = "\nAndroid.Version:   " + Build.VERSION.RELEASE;
        String strModelStr = "\nMODEL:   " + Build.MODEL;
        String strManufactureStr = "\nMANUFACTURER:   " + Build.MANUFACTURER;


        String processor = SysApplication.readProcInfo("/proc/cpuinfo", "processor");
        String hardware = SysApplication.readProcInfo("/proc/cpuinfo", "hardware");
        String memTotal = SysApplication.readProcInfo("/proc/meminfo", "memtotal");
        String disp = "\nprocessor:   " + processor
                + "\nhardware:   " + hardware
                + "\nMemTotal:   " + memTotal;

        String strScreen = String.format("\nscreen size:   (%d, %d)", screenWidth, screenheight);
        deviceInfo.append(strvesrionStr).append(strModelStr).append(strManufactureStr).append(disp)
                .append(strScreen);
        Log.i(logTag, deviceInfo.toString());
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.title_txtv);
        tvTitle.setText("Device Info");
        TextView tvContent = (TextView) alertDialog.findViewById(R.id.content_txtv);
        tvContent.setText(deviceInfo.toString());

        // The layout also has a divider and a play row, which are hidden here because this dialog
        // only shows text.
        View dividerView = alertDialog.findViewById(R.id.divider_iv);
        dividerView.setVisibility(View.GONE);
        View llPlay = alertDialog.findViewById(R.id.ll_play);
        llPlay.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the details frame for one side tab. It removes all child views, clears every tab's
     * activated state, then inflates and wires the page for tabId; an unknown id leaves the frame
     * empty.
     */
    void showTab(int tabId) {
        if (null != details) {
            details.removeAllViews();
        }

        resetTabActivation();
        switch (tabId) {
            case R.id.tab_sort: {
                tabSort.setActivated(true);
                // Two sort pages exist: a radio page choosing LCN or name order, or a draggable
                // list for manual order. The radio group is found through the activity after
                // rootView is added to details, which is why the lookup succeeds.
                if (ConfigLoader.getUseNewSortChannelPage()) {
                    View rootView = View.inflate(this, R.layout.sort_channel_list_ex, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                            .MATCH_PARENT);
                    details.addView(rootView, params);
                    String strSort = PlayerDataContainer.getChannelSortType(MainActivity.this);
                    RadioButton lcnRB = (RadioButton) rootView.findViewById(R.id.radioSortByLCN);
                    RadioButton nameRB = (RadioButton) rootView.findViewById(R.id.radioSortByName);
                    // A stored sort type that matches neither constant leaves both radio buttons
                    // unchecked.
                    if (strSort.equalsIgnoreCase(CiplContainer.ST_LCN)) {
                        lcnRB.setChecked(true);
                    } else if (strSort.equalsIgnoreCase(CiplContainer.ST_NAME)) {
                        nameRB.setChecked(true);
                    }
                    RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroupSort);
                    if (null != radiogroup) {
                        radiogroup.setOnCheckedChangeListener(new SortTypeCheckedListener(this));
                    }

                    break;

                }
                View parentView = View.inflate(this, R.layout.sort_channel_list, null);
                dragListView = (DraggableListView) parentView.findViewById(R.id.list);
                dragListView.setCacheColorHint(0);
                dragListView.setDivider(null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                        .MATCH_PARENT);

                // The sort adapter is created once and refilled with the current channels on each
                // visit. setSelectedPosition(-1) clears any highlighted row.
                if (null == sortAdapter)
                    sortAdapter = new ChannelListAdapter(this, utils, R.layout.channels_item, 1);
                ArrayList<ChannelItem> serviceListInfo = utils.getChannelList(104);
                sortAdapter.setItems(serviceListInfo);
                sortAdapter.setSelectedPosition(-1);
                dragListView.setAdapter(sortAdapter);
                dragListView.setDropListener(dropListener);
                dragListView.setRemoveListener(removeListener);
                dragListView.setLongClickListener(longPressListener);
                dragListView.getAdapter();
                // The list is made non-focusable; focus stays on the tab column and the remove,
                // long-press and drop callbacks drive changes.
                dragListView.setFocusable(false);
                dragListView.setFocusableInTouchMode(false);
                details.addView(dragListView, params);
                break;
            }
            case R.id.tab_scan:
                tabScan.setActivated(true);
                showScanPage();
                break;
            case R.id.tab_parental: {
                tabParental.setActivated(true);

                String password = ParentalControlPrefs.getInstance().getParentalPassword(MainActivity.this);
                // While passwordDialog is non-null (showPasswordResult sets it), the parental case
                // builds nothing and the details frame stays empty.
                if (passwordDialog == null) {
                    passwordNotSet = password.isEmpty();
                    // Three outcomes: no stored password opens the setup dialog, a required
                    // password opens the check dialog, and otherwise the controls are shown and
                    // the next visit asks again.
                    if (passwordNotSet) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle(R.string.str_title_setup_parental_control_password);
                        LayoutInflater inflater = getLayoutInflater();
                        View passwordView = inflater.inflate(R.layout
                                .setup_parental_ctrl_password, null);
                        builder.setView(passwordView).setPositiveButton(R.string.str_confirm, new
                                PasswordSetDialogListener(this, passwordView));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else if (passwordRequired) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle(R.string.str_title_input_parental_control_password);
                        LayoutInflater inflater = getLayoutInflater();
                        View passwordView = inflater.inflate(R.layout
                                .input_parental_ctrl_password, null);
                        builder.setView(passwordView).setPositiveButton(R.string.str_confirm, new
                                PasswordCheckDialogListener(this, passwordView));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        passwordRequired = true;
                        View rootView = View.inflate(this, R.layout.parental_ctrl, null);
                        sexCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxSex);
                        violenceCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxViolence);
                        drugsCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxDrugs);
                        drugsCheckBox.requestFocus();
                        RadioButton zeroRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge0);
                        RadioButton tenRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge10);
                        RadioButton twelveRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge12);
                        RadioButton fourteenRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge14);
                        RadioButton sixteenRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge16);
                        RadioButton eighteenRadiobutton = (RadioButton) rootView.findViewById(R.id
                                .radioAge18);
                        resetPasswordBtn = (LinearLayout) rootView.findViewById(R.id
                                .reset_password_btn);
                        // The checkbox listeners are attached before the stored values are
                        // applied. setChecked fires a listener whenever the state changes, so
                        // restoring a value that differs from the layout default calls it.
                        sexCheckBox.setOnCheckedChangeListener(toggleOneListener);
                        violenceCheckBox.setOnCheckedChangeListener(toggleTwoListener);
                        drugsCheckBox.setOnCheckedChangeListener(toggleThreeListener);
                        // All six age buttons are cleared first, so exactly one ends up checked by
                        // the switch below.
                        zeroRadiobutton.setChecked(false);
                        tenRadiobutton.setChecked(false);
                        twelveRadiobutton.setChecked(false);
                        fourteenRadiobutton.setChecked(false);
                        sixteenRadiobutton.setChecked(false);
                        eighteenRadiobutton.setChecked(false);
                        drugsCheckBox.setChecked(ParentalControlPrefs.getInstance().isParentalDrugs(MainActivity.this));
                        violenceCheckBox.setChecked(ParentalControlPrefs.getInstance().isParentalViolence(MainActivity.this));
                        sexCheckBox.setChecked(ParentalControlPrefs.getInstance().isParentalSex(MainActivity.this));
                        int rating = ParentalControlPrefs.getInstance().getParentalAge(MainActivity.this);
                        // The stored age picks one button. Any value other than 0, 10, 12, 14, 16
                        // or 18 falls back to 0; for example 15 checks the 0 button.
                        switch (rating) {
                            case 0:
                                zeroRadiobutton.setChecked(true);
                                break;
                            case 10:
                                tenRadiobutton.setChecked(true);
                                break;
                            case 12:
                                twelveRadiobutton.setChecked(true);
                                break;
                            case 14:
                                fourteenRadiobutton.setChecked(true);
                                break;
                            case 16:
                                sixteenRadiobutton.setChecked(true);
                                break;
                            case 18:
                                eighteenRadiobutton.setChecked(true);
                                break;
                            default:
                                zeroRadiobutton.setChecked(true);
                                break;
                        }
                        // Each age button's listener receives the other five buttons, so a click
                        // on one can update the rest.
                        zeroRadiobutton.setOnClickListener(new ModeSelect0ClickListener
                                (this, tenRadiobutton, twelveRadiobutton, fourteenRadiobutton,
                                        sixteenRadiobutton, eighteenRadiobutton));
                        tenRadiobutton.setOnClickListener(new ModeSelect10ClickListener
                                (this, zeroRadiobutton, twelveRadiobutton, fourteenRadiobutton,
                                        sixteenRadiobutton, eighteenRadiobutton));
                        twelveRadiobutton.setOnClickListener(new ModeSelect12ClickListener
                                (this, zeroRadiobutton, tenRadiobutton, fourteenRadiobutton,
                                        sixteenRadiobutton, eighteenRadiobutton));
                        fourteenRadiobutton.setOnClickListener(new ModeSelect14ClickListener
                                (this, zeroRadiobutton, tenRadiobutton, twelveRadiobutton,
                                        sixteenRadiobutton, eighteenRadiobutton));
                        sixteenRadiobutton.setOnClickListener(new ModeSelect16ClickListener
                                (this, zeroRadiobutton, tenRadiobutton, twelveRadiobutton,
                                        fourteenRadiobutton, eighteenRadiobutton));
                        eighteenRadiobutton.setOnClickListener(new ModeSelect18ClickListener
                                (this, zeroRadiobutton, tenRadiobutton, twelveRadiobutton,
                                        fourteenRadiobutton, sixteenRadiobutton));
                        resetPasswordBtn.setOnClickListener(new ResetPasswordClickListener(this));
                        // The parental page is wrapped in a RelativeLayout so it can be centered
                        // horizontally inside the details frame at its own size.
                        RelativeLayout centerLayout = new RelativeLayout(this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                                .LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        centerLayout.addView(rootView, params);
                        details.addView(centerLayout);
                    }
                }
                break;
            }
            case R.id.tab_restore: {
                tabRestore.setActivated(true);
                View rootView = View.inflate(this, R.layout.restore_default, null);
                details.addView(rootView);
                // The restore button on this tab uses SecondaryActionClickListener; the device tab
                // uses MainActionClickListener for its own restore button.
                RelativeLayout RstBtn = (RelativeLayout) rootView.findViewById(R.id
                        .btn_restore_default_setting);
                RstBtn.setOnClickListener(new SecondaryActionClickListener(this));
                break;
            }
            case R.id.tab_favorite:
                tabFavorite.setActivated(true);
                showFavoritePage();
                break;
            case R.id.tab_device: {
                versionTapCount = 0;
                tabDevice.setActivated(true);

                View rootview = View.inflate(this, R.layout.device_info, null);
                RelativeLayout centerLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                                .WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                centerLayout.addView(rootview, params);
                details.addView(centerLayout);

                // Found through the activity after the device page has been added to details. It
                // gets focus, and it is hidden when the restore action already has its own tab.
                RelativeLayout rsBtn = (RelativeLayout) findViewById(R.id.btn_restore_default_setting);
                rsBtn.setOnClickListener(new MainActionClickListener(this));
                rsBtn.requestFocus();
                if (ConfigLoader.getShowRestoreInTabPage()) {
                    rsBtn.setVisibility(View.GONE);
                }

                PackageManager pm = getPackageManager();
                try {
                    PackageInfo info = pm.getPackageInfo(getPackageName(), 0);

                    TextView versionNumber = (TextView) findViewById(R.id.text_version_Number);
                    versionNumber.setOnClickListener(new DebugModeToggleListener(this));

                    TextView debugInfo = (TextView) findViewById(R.id.debug_device_info);
                    debugInfo.setOnClickListener(new UpdateClickListener(this));

                    // The debug info row is visible only while the stored debug mode is on; the
                    // version text's click listener is DebugModeToggleListener.
                    if (utils.isDebugMode(this)) {
                        debugInfo.setVisibility(View.VISIBLE);
                    } else {
                        debugInfo.setVisibility(View.GONE);
                    }

                    String expirationStr = container.getExpirationTime();
                    if (versionNumber != null) {
                        versionNumber.setClickable(true);
                        // The version text is versionName, plus " ( Expiration: … )" when the
                        // expiration string is not empty, plus " dummy test" when the
                        // tuner-enabled flag is set.
                        String infotext = info.versionName;
                        if (!expirationStr.equals("")) {
                            infotext += " ( Expiration: " + expirationStr + " )";
                        }
                        if (ConfigLoader.getTunerEnabled()) {
                            infotext += " dummy test";
                        }
                        versionNumber.setText(infotext);
                    }

                    // With about info disabled, both description texts are blanked and the version
                    // text is centered horizontally in its parent.
                    if (ConfigLoader.getDisableAboutInfo()) {
                        TextView texttv1 = (TextView) findViewById(R.id.text1);
                        if (texttv1 != null) {
                            texttv1.setText("");
                        }

                        TextView texttv2 = (TextView) findViewById(R.id.text2);
                        if (texttv2 != null) {
                            texttv2.setText("");
                        }

                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) versionNumber
                                .getLayoutParams();
                        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        versionNumber.setLayoutParams(p);
                    }

                    if (ConfigLoader.getShowExtraAboutInfo()) {
                        TextView extraTextView = (TextView) findViewById(R.id.extra_version_info);
                        if (null != extraTextView && null != container && null != utils) {
                            // The extra line is read from the "VersionInfo" parameter of
                            // container.mStrExtraVersionInfo and set only when found.
                            String extraVersionStr = PlayerDataContainer.getParamValue(container.mStrExtraVersionInfo, "VersionInfo");

                            if (null != extraVersionStr) {
                                extraTextView.setText(extraVersionStr);
                            }
                        }

                        if (versionNumber != null) {
                            // In this mode the version text is rebuilt with the app name in front,
                            // and the expiration moves to its own line.
                            String strVersion = PlayerDataContainer.getResourceString(this, R.string
                                    .app_name) + ": " + info.versionName;
                            if (!expirationStr.equals("")) {
                                strVersion += " \n( Expiration: " + expirationStr + " )";
                            }
                            if (ConfigLoader.getTunerEnabled()) {
                                strVersion += " dummy test";
                            }
                            String driverVersion = null;
                            if (ConfigLoader.getTunerModeOne() && null != driverVersion) {
                                strVersion += "\n" + PlayerDataContainer.getResourceString(this, R.string
                                        .str_driver_version) + driverVersion;
                            }
                            versionNumber.setText(strVersion);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows title, end time, duration, size and path of a recording. A null record shows nothing,
     * and each view is filled only if the layout has it.
     */
    void showFileInfoDialog(ProgramInfo record) {
        if (null != record) {
            infoDialog = new AlertDialog.Builder(this).create();
            if (null != infoDialog) {
                infoDialog.show();
                infoDialog.getWindow().setContentView(R.layout.file_info_dialog);
                TextView tvTitle = (TextView) infoDialog.getWindow().findViewById(R.id.title);
                if (null != tvTitle)
                    tvTitle.setText(record.title);
                TextView tvDate = (TextView) infoDialog.getWindow().findViewById(R.id
                        .tv_time_description);
                if (null != tvDate) {
                    // endTime is read as epoch milliseconds and formatted in the device's default
                    // time zone.
                    long createTime = record.endTime;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentTime = formatter.format(calendar.getTime());
                    tvDate.setText(currentTime);
                }

                TextView tvDurationDesc = (TextView) infoDialog.getWindow().findViewById(R.id
                        .tv_duration_description);
                if (tvDurationDesc != null) {
                    // Duration comes from the recordings database by file path; any exception is
                    // logged and the field keeps its layout text.
                    try {
                        tvDurationDesc.setText(PlayerDataContainer.getDuration(utils.openRecordDatabase(), record.filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                TextView tvSizeDesc = (TextView) infoDialog.getWindow().findViewById(R.id
                        .tv_file_size_description);
                if (tvSizeDesc != null) {
                    // Bytes are converted to MB. Below 1 MB integer KB is shown, e.g. 524288 bytes
                    // gives "512 KB". Otherwise up to two decimals are shown, e.g. 3500000 bytes
                    // is 3.3378… MB, shown as "3.34 MB".
                    double fileSize = ((double) record.fileSize) / 1024 / 1024;
                    if (fileSize < 1) {
                        String strSize = record.fileSize / 1024 + " KB";
                        tvSizeDesc.setText(strSize);
                    } else {
                        DecimalFormat df = new DecimalFormat("0.##");
                        String strSize = df.format(fileSize) + " MB";
                        tvSizeDesc.setText(strSize);
                    }
                }

                TextView tvPathDesc = (TextView) infoDialog.getWindow().findViewById(R.id.tv_path_description);
                if (tvPathDesc != null) {
                    tvPathDesc.setText(record.filePath);
                }

                Button btnClose = (Button) infoDialog.getWindow().findViewById(R.id.btnClose);
                if (btnClose != null) {
                    btnClose.setOnClickListener(new PopupDismissClickListener(this));
                }
            }
        }
    }

    /**
     * Showing only changes visibility. Hiding also moves currentTabId from parental to device, but
     * the frame is not redrawn until showTab runs.
     */
    void setParentalTabVisible(boolean isShow) {
        Log.i(logTag, "[showParentalCtrl] isShow " + isShow);
        if (isShow == false) {
            tabParental.setVisibility(View.GONE);
            if (currentTabId == R.id.tab_parental)
                currentTabId = R.id.tab_device;
        } else {
            tabParental.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a password result into a message dialog. Success uses the "changed ok" text and clears
     * parentalAuthPending; each known failure has its own text, and any other failure gets the
     * generic text.
     */
    void showPasswordResult(boolean result, PasswordResult verificationResult) {
        int hintId = R.string.tips_password_changed_ok;

        if (result == false) {
            if (verificationResult.equals(PasswordResult.PASSWORD_WRONG))
                hintId = R.string.tips_parental_psw_cur_incor;
            else if (verificationResult.equals(PasswordResult.PASSWORD_NOT_CONFIRM))
                hintId = R.string.tips_parental_psw_confirm_err;
            else if (verificationResult.equals(PasswordResult.PASSWORD_EMPTY))
                hintId = R.string.tips_parental_psw_new_empty;
            else if (verificationResult.equals(PasswordResult.PASSWORD_BLOCKED))
                hintId = R.string.tips_parental_psw_incor;
            else
                hintId = R.string.tips_password_changed_fail;
        } else
            parentalAuthPending = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog
                .THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(hintId);
        builder.setOnCancelListener(new MainActivityCancelListener(this));
        // The new dialog replaces the stored one. While it is non-null, showTab's parental case
        // shows nothing, so the cancel listener attached above is where that state can be reset.
        if (null != passwordDialog)
            passwordDialog = null;
        passwordDialog = builder.create();
        passwordDialog.setCanceledOnTouchOutside(true);
        passwordDialog.show();
    }

    /**
     * Shows one top page and sets the colors and icons of the four top buttons. The EPG text is
     * greyed whenever the button is disabled. Cases 0 and 2 also leave gallery edit mode and stop
     * thumbnail work; case 3 changes only colors and icons, not page visibility.
     */
    void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0: {
                // highlight live channels
                liveTvBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_select));
                recordBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                if (epgBtn.isEnabled())
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                else
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_disable));
                settingBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));

                liveTvIcon.setImageResource(R.drawable.tab_icon_tv_select);
                recordIcon.setImageResource(R.drawable.tab_icon_gallery);
                epgIcon.setImageResource(R.drawable.tab_icon_epg);
                settingIcon.setImageResource(R.drawable.tab_icon_setting);
                settingPage.setVisibility(View.GONE);
                recordPage.setVisibility(View.GONE);
                setEditMode(false);
                stopBackgroundWork();

                ListView listView = channelList;
                liveTvPage.setVisibility(View.VISIBLE);
                // The live list's adapter and item click listener are set once; the focus listener
                // is replaced on every visit. The channel list is reloaded each time.
                if (null == channelAdapter) {
                    channelAdapter = new ChannelListAdapter(this, utils, R.layout.channels_item, 0);
                    channelAdapter.setItemCallback(itemActionListener);
                    listView.setAdapter(channelAdapter);
                    listView.setOnItemClickListener(new ChannelItemClickListener(this));
                }

                listView.setOnFocusChangeListener(new ListFocusListener(this));

                ArrayList<ChannelItem> channels = utils.getChannelList(104);
                channelAdapter.setItems(channels);
                channelAdapter.notifyDataSetChanged();
                int selPos = utils.getCurrentChannel();
                int targetPos = utils.findChannelPosition(selPos);
                // Offset by one because findChannelPosition's result is treated as one-based here. A
                // result of 0 gives selection -1.
                listView.setSelection(targetPos - 1);
                break;
            }
            case 1: {//gallery
                // highlight gallery
                liveTvBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                recordBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_select));
                if (epgBtn.isEnabled())
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                else
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_disable));
                settingBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                liveTvIcon.setImageResource(R.drawable.tab_icon_tv);
                recordIcon.setImageResource(R.drawable.tab_icon_gallery_select);
                epgIcon.setImageResource(R.drawable.tab_icon_epg);
                settingIcon.setImageResource(R.drawable.tab_icon_setting);
                settingPage.setVisibility(View.GONE);
                liveTvPage.setVisibility(View.GONE);
                recordPage.setVisibility(View.VISIBLE);

                galleryRecords = utils.getRecordFiles();
                // The first visit hands the records to a new adapter with its second argument
                // true; later visits pass false and notify the list.
                if (null == galleryAdapter) {
                    galleryAdapter = new GalleryListAdapter(this);
                    galleryAdapter.setRecords(galleryRecords, true, null);

                    galleryAdapter.setRecordClickCallback(recordClickCallback);
                    galleryAdapter.setItemLongClickCallback(itemLongClickCallback);
                    galleryAdapter.setCheckCallback(checkCallback);
                    galleryList.setAdapter(galleryAdapter);
                    galleryList.setOnScrollListener(galleryScrollListener);
                } else {
                    galleryRecords = utils.getRecordFiles();
                    galleryAdapter.setRecords(galleryRecords, false, null);
                    galleryAdapter.notifyDataSetChanged();
                }
                // Posting with zero delay runs the refresh after this message returns, once the
                // gallery page is visible. The decoder warning may appear on entering the gallery.
                mainHandler.postDelayed(new RefreshRunnable(this), 0);
                showDecoderErrorDialog();
                break;
            }
            case 2:
                liveTvBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                recordBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                if (epgBtn.isEnabled())
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                else
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_disable));
                settingBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_select));
                liveTvIcon.setImageResource(R.drawable.tab_icon_tv);
                recordIcon.setImageResource(R.drawable.tab_icon_gallery);
                epgIcon.setImageResource(R.drawable.tab_icon_epg);
                settingIcon.setImageResource(R.drawable.tab_icon_setting_select);
                liveTvPage.setVisibility(View.GONE);
                recordPage.setVisibility(View.GONE);
                setEditMode(false);
                stopBackgroundWork();
                settingPage.setVisibility(View.VISIBLE);

                break;
            case 3:
                liveTvBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                recordBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                if (epgBtn.isEnabled())
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_select));
                else
                    epgBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_disable));
                settingBtnText.setTextColor(getResources().getColor(R.color.menu_tab_text_normal));
                liveTvIcon.setImageResource(R.drawable.tab_icon_tv);
                recordIcon.setImageResource(R.drawable.tab_icon_gallery);
                epgIcon.setImageResource(R.drawable.tab_icon_epg_select);
                settingIcon.setImageResource(R.drawable.tab_icon_setting);
                setEditMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting recordings; a null or empty list returns at once. For 3 files msg is
     * the delete title followed by ` "3 " files`, and the dialog adds "?". The negative button has
     * no listener, so it only dismisses.
     */
    void confirmDeleteFiles(ArrayList<ProgramInfo> fileList) {
        if (fileList == null || fileList.size() == 0)
            return;

        String dialogTitle = PlayerDataContainer.getResourceString(this, R.string.str_delete);
        String okTitle = PlayerDataContainer.getResourceString(this, R.string.str_ok);
        String cancelTitle = PlayerDataContainer.getResourceString(this, R.string.str_cancel);

        String msg = dialogTitle + " \"" + fileList.size() + " \"" + " files";

        AlertDialog alertDialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(dialogTitle).setIcon(android.R.drawable.
                ic_delete).setMessage(msg + "?").setNegativeButton(cancelTitle, null)
                .setPositiveButton(okTitle, new
                        ProgressDeleteDialogListener(this, dialogTitle, msg, fileList)).create();
        alertDialog.show();

    }

    /**
     * Only hides; passing true does nothing here. Hiding moves currentTabId from sort to scan.
     */
    void setSortTabVisible(boolean isShow) {
        Log.i(logTag, "[showCHSort] isShow " + isShow);
        if (isShow == false) {
            tabSort.setVisibility(View.GONE);
            if (currentTabId == R.id.tab_sort)
                currentTabId = R.id.tab_scan;
        }
    }

    /**
     * Opens a recording in the thumbnail session. When work is stopped it posts message 11 and
     * does nothing else. Otherwise it resets serviceChangePending so onTvServiceChanged runs once
     * for this file, creates the session if needed, and attaches four listeners to it.
     */
    void openThumbnailSource(String filePath) {
        if (!servicePrepared) {
            mainHandler.sendEmptyMessageDelayed(11, 0);
        } else {
            serviceChangePending = false;
            if (null == thumbnailSession)
                thumbnailSession = container.createGTNSession();
            SessionListenerRegistry callback = container.getSession(CiplContainer.mSessionStr_Ex2);
            if (callback != null) {
                callback.setChannelListener(tuningListener);
                callback.setSessionEventListener(thumbnailListener);
                callback.setToggleListener(tunerStatusListener);
                callback.setCompletionListener(playbackEndListener);
            }
            if (null != cipl && thumbnailSession != null) {
                // The path is wrapped in double quotes, e.g. /rec/a b.ts becomes "/rec/a b.ts",
                // before it goes to openSource.
                String quotedPath = "\"" + filePath + "\"";
                Log.d(logTag, "pmsg_tn_opensource : " + quotedPath);
                try {
                    // Any previous file is closed, and videocodecmode is set to 0, before opening
                    // this one.
                    thumbnailSession.closeSource();
                    thumbnailSession.setValue("videocodecmode", 0);
                    CiplError error = thumbnailSession.openSource("file", quotedPath);
                    // An open failure or exception posts message 12 at once, so the file goes
                    // through the timeout path and is marked as missing a thumbnail.
                    if (error.failed()) {
                        Log.i(logTag, "openSource failed: hr: " + error);
                        mainHandler.sendEmptyMessageDelayed(12, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessageDelayed(12, 0);
                }
            } else {
                // Without a usable session or cipl the file is skipped with message 11 and is not
                // marked as missing.
                mainHandler.sendEmptyMessageDelayed(11, 0);
            }
        }
    }

    /**
     * Only hides; true does nothing here. Hiding moves currentTabId from device to sort.
     */
    void setDeviceTabVisible(boolean isShow) {
        Log.i(logTag, "[showAbout] isShow " + isShow);
        if (isShow == false) {
            tabDevice.setVisibility(View.GONE);
            if (currentTabId == R.id.tab_device)
                currentTabId = R.id.tab_sort;
        }
    }

    /**
     * Stores the thumbnail and duration for pendingFilePath in pendingThumbnails, replacing any old
     * entry. The cache key is pendingFilePath, while the removal above uses the thumbnail string.
     * An empty or null thumbnail stores nothing but still counts as success. In every case the
     * file is closed and message 11 moves on.
     */
    void onThumbnailReady(String thumbnail) {

        // Cancelling the timer here keeps onThumbnailTimeout from also running for this file after
        // success.
        if (mainHandler.hasMessages(12))
            mainHandler.removeMessages(12);
        if (servicePrepared == false) {
            closeThumbnailSource();
            mainHandler.sendEmptyMessageDelayed(11, 0);
        } else {
            if (null == utils.pendingThumbnails)
                utils.pendingThumbnails = new HashMap<String, ProgramInfo>();
            if (thumbnail != null && !thumbnail.equals("")) {
                if (utils.pendingThumbnails.containsKey(thumbnail)) {
                    utils.pendingThumbnails.remove(thumbnail);
                }
                Integer duration = thumbnailSession.getValue("duration");
                ProgramInfo item = new ProgramInfo();
                item.thumbnail = thumbnail;
                item.duration = PlayerDataContainer.formatDuration(String.valueOf(duration));

                Log.i(logTag, "got thumbnail --------------->");
                Log.i(logTag, "file: " + pendingFilePath);
                Log.i(logTag, "thumbnail.size: " + thumbnail.length());
                Log.i(logTag, "duration: " + item.duration);
                Log.i(logTag, "<--------------- got thumbnail");

                String videoInfo = thumbnailSession.getString("videoinfo");
                Log.i(logTag, "videoInfo: " + videoInfo);
                if (!videoInfo.isEmpty()) {
                    CSplitBlob sbVideoInfo = new CSplitBlob(videoInfo, '\u001a');
                    Log.i(logTag, "sbVideoInfo row: " + sbVideoInfo.getNumberRows());
                    if (sbVideoInfo != null) {
                        Log.d(logTag, "Codec_Name: " + sbVideoInfo.getItem(0, 0));
                        Log.d(logTag, "Codec_Format: " + sbVideoInfo.getItem(1, 0));
                        Log.d(logTag, "Codec_Aditional: " + sbVideoInfo.getItem(2, 0));
                        Log.d(logTag, "Width: " + sbVideoInfo.getItem(3, 0));
                        Log.d(logTag, "Height: " + sbVideoInfo.getItem(4, 0));
                        Log.d(logTag, "Aspect_Ratio: " + sbVideoInfo.getItem(5, 0));
                        Log.d(logTag, "Frame_Rate: " + sbVideoInfo.getItem(6, 0));
                        Log.d(logTag, "Bit_Rate: " + sbVideoInfo.getItem(7, 0));
                    }
                }

                utils.pendingThumbnails.put(pendingFilePath, item);
            }
            PlayerDataContainer.setThumbnailMissing(false);
            closeThumbnailSource();
            mainHandler.sendEmptyMessageDelayed(11, 0);
        }
    }

    /**
     * Unlike the other set*TabVisible methods, this one handles both directions. Hiding moves
     * currentTabId from restore to device.
     */
    void setRestoreTabVisible(boolean isShow) {
        Log.i(logTag, "[showTabRestore] isShow " + isShow);
        int visibility = isShow ? View.VISIBLE : View.GONE;
        tabRestore.setVisibility(visibility);
        if (isShow == false && currentTabId == R.id.tab_restore)
            currentTabId = R.id.tab_device;
    }

    /**
     * Shows or hides the gallery edit bar. It is built once, and the selected-count text is set
     * only at that time. Each show unchecks select-all and places the bar at the window's
     * top-left. The bar is not focusable, so key focus stays in the gallery list.
     */
    private void showGalleryEditorPopup(boolean show) {
        if (show) {
            if (galleryPopup == null || !galleryPopup.isShowing()) {
                if (null == galleryPopup) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE);
                    galleryPopupLayout = (RelativeLayout) inflater.inflate(R.layout
                            .gallery_editor_popup, null);

                    selectAllCheck = (CheckBox) (galleryPopupLayout.findViewById(R.id
                            .checkBoxSelectAll));
                    infoButton = galleryPopupLayout.findViewById(R.id.ib_info);
                    deleteButton = galleryPopupLayout.findViewById(R.id.ib_delete);
                    selectInfoText = (TextView) galleryPopupLayout.findViewById(R.id.tvSelectInfo);
                    galleryPopup = new PopupWindow(galleryPopupLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    galleryPopup.setFocusable(false);
                    galleryPopup.setAnimationStyle(R.style.AnimationPreview);
                    selectAllCheck.setOnClickListener(selectAllListener);
                    infoButton.setOnClickListener(listActionListener);
                    deleteButton.setOnClickListener(listActionListener);
                    galleryPopup.setOnDismissListener(new PopupDismissListener(this));

                    if (null != galleryAdapter) {
                        int selectedCount = galleryAdapter.getCheckedCount();
                        String selectcountDesc = String.format(PlayerDataContainer.getResourceString(this, R.string
                                .str_files_selected), selectedCount);
                        selectInfoText.setText(selectcountDesc);
                    }

                }

                if (null != selectAllCheck)
                    selectAllCheck.setChecked(false);

                LinearLayout tabContainter = (LinearLayout) findViewById(R.id.tab_container);
                galleryPopup.showAtLocation(galleryPopupLayout, Gravity.NO_GRAVITY, 0, 0);
                galleryPopup.update();
            }
        } else {
            // Hiding does nothing if the bar was never built or is not showing.
            if (null != galleryPopup && galleryPopup.isShowing()) {
                galleryPopup.dismiss();
            }
        }
    }

    /**
     * The popup, the adapter's selection mode and the editMode flag change together. onKeyDown's
     * back handling reads editMode to leave edit mode before offering to exit.
     */
    final void setEditMode(boolean enabled) {
        showGalleryEditorPopup(enabled);
        if (galleryAdapter != null) {
            galleryAdapter.setSelectionMode(enabled);
        }
        editMode = enabled;
    }

    /**
     * Debounces program updates: each call drops a pending message 4 and schedules a new one 1
     * second later. Updates at 0, 0.3 and 0.6 seconds produce one message 4, at about 1.6 seconds.
     */
    @Override
    public void onProgramUpdated() {
        if (mainHandler != null) {
            if (mainHandler.hasMessages(4)) {
                mainHandler.removeMessages(4);
            }
            mainHandler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    /**
     * The init dialog is dismissed first. A nonzero result posts message 14 carrying the session
     * name under "session_name". Message 2 is still posted afterwards unless in background mode,
     * whatever the result.
     */
    @Override
    public void onInitEnd(String sessionName, int result) {
        super.onInitEnd(sessionName, result);

        Log.i(logTag, "onInitEnd");

        if (initDialog != null) {
            initDialog.dismiss();
            initDialog = null;
        }

        if (result != 0) {
            Message message = new Message();
            message.what = 14;
            Bundle data = new Bundle();
            data.clear();
            data.putString("session_name", sessionName);
            message.setData(data);
            mainHandler.sendMessageDelayed(message, 0);
        }

        if (!backgroundMode)
            mainHandler.sendEmptyMessageDelayed(2, 0);
    }

    /**
     * Merges fresh service data into the cached channel list, matching entries by constInfo. Each
     * channel is compared with every service, so with duplicate constInfo the last match wins. The
     * merge runs only while resumed and only for a non-empty list.
     */
    @Override
    public void onServicesLoaded(ArrayList serviceList) {
        serviceInfoLoader = null;
        Log.i(logTag, "==============> SDK channel info start");
        for (int i = 0; i < serviceList.size(); i++) {
            ChannelItem serviceItem = (ChannelItem) serviceList.get(i);
            Log.i(logTag, "lcn: " + serviceItem.lcn + ", " + serviceItem.name);
        }

        Log.i(logTag, "==============> SDK channel info end");

        // Name, PIDs, service type, LCN and current programme fields are copied in place. The live
        // list is redrawn only when the live page is current.
        if (udpateChannelList && serviceList != null && serviceList.size() > 0) {
            ArrayList<ChannelItem> channels = utils.getChannelList(104);
            if (channels != null) {
                for (int i = 0; i < channels.size(); i++) {
                    ChannelItem channel = channels.get(i);
                    for (int j = 0; j < serviceList.size(); j++) {
                        ChannelItem item = (ChannelItem) serviceList.get(j);
                        if (channel.constInfo.equals(item.constInfo)) {
                            channel.name = item.name;
                            channel.videoPid = item.videoPid;
                            channel.audioPid = item.audioPid;
                            channel.serviceType = item.serviceType;
                            channel.lcn = item.lcn;
                            channel.programName = item.programName;
                            channel.programStart = item.programStart;
                            channel.programEnd = item.programEnd;
                        }
                    }
                }

                if (curTabIndex == 0 && channelAdapter != null)
                    channelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Queues one file for thumbnail work and blocks while another file is pending. The wait ends
     * only when pendingFilePath changes and notifyAll is called on the old value, as
     * releaseThumbnailSession does, so it must not run on the thread that does that release.
     */
    public boolean queueThumbnail(String filePath, ThumbnailTask task) {
        boolean result = false;
        if (mainHandler != null) {
            // The pending file is read once, and waited on only while it is still pending, so a
            // release on the main thread between the check and the wait is not missed.
            String pending = pendingFilePath;
            if (null != pending) {
                synchronized (pending) {
                    try {
                        Log.i(logTag, "mTSFilePath.wait()");
                        while (pending == pendingFilePath)
                            pending.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // When work is stopped nothing is queued and false is returned. Otherwise the path and
            // task are stored and message 7 carries the path in obj.
            if (servicePrepared) {
                Log.i(logTag, "mTSFilePath == null");
                pendingFilePath = filePath;
                thumbnailTask = task;
                Message msg = new Message();
                msg.what = 7;
                msg.obj = filePath;
                mainHandler.sendMessageDelayed(msg, 0);
                result = true;
            }
        }
        return result;
    }

    /**
     * Releases everything, detaches the USB bridge in tuner mode one if it is attached, then shows
     * the insert-tuner screen. The | operator evaluates both config calls.
     */
    public void stopAndRelaunch() {
        releaseResources();
        if (ConfigLoader.getTunerModeOne() |
                ConfigLoader.getTunerModeTwo()) {
            if (ConfigLoader.getTunerModeOne()) {
                if (Bridge.getBridge().IsAttached())
                    Bridge.getBridge().SetDetach();
            }

            launchInsertTuner();
        }
    }

    @Override
    public void onDeinitEnd(String sessionName, int result) {
        // Only the living tuner session in mode one leads to the insert-tuner screen, and not
        // during exitApp, which sets exiting before it releases.
        if (container.isLivingTuner(sessionName) && ConfigLoader.getTunerModeOne()) {
            if (!exiting) {
                launchInsertTuner();
            }
        }
    }

    /**
     * Coalesces service-info updates: a pending message 13 is dropped before sending a new one, so
     * at most one is queued.
     */
    @Override
    public void onServiceInfoUpdated() {
        if (null != mainHandler) {
            if (mainHandler.hasMessages(13))
                mainHandler.removeMessages(13);
            mainHandler.sendEmptyMessage(13);
        }
    }

    /**
     * Message 4 re-points the channel list at the session rows and reloads names and PIDs.
     */
    void refreshServiceInfo() {
        mainHandler.sendEmptyMessage(4);
    }

    /**
     * Only a positive scan_channel_count switches to the live page. A missing extra reads as -1
     * and is ignored, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult--- requestCode: " + requestCode + ", resultCode: "
                + resultCode);
        if (null != data) {
            int scanChannelCount = data.getIntExtra("scan_channel_count", -1);
            Log.i(logTag, "scan_channel_count: " + scanChannelCount);
            if (scanChannelCount > 0) {
                curTabIndex = 0;
                selectTab(curTabIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setContentView. Factory test values are loaded into ConfigLoader
        // first, since later code reads its flags.
        Intent intent = getIntent();
        resumePlaybackDirectly = getIntent().getBooleanExtra("isResumePlaybackDirectly", false);
        Log.i(logTag, "[onResume] mIsResumePlaybackDirectly is " + resumePlaybackDirectly);

        boolean bFactoryTest = intent.getBooleanExtra("isFactoryTest", false);
        Log.i(logTag, "isFactoryTest is " + bFactoryTest);
        if (bFactoryTest) {
            String startFreq = intent.getStringExtra("startFreq");
            String endFreq = intent.getStringExtra("endFreq");
            String bandwidth = intent.getStringExtra("bw");
            String duration = intent.getStringExtra("duration");
            ConfigLoader.loadFactoryTestConfig(startFreq, endFreq, bandwidth, duration);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        utils.getAppContext();


        Log.i(logTag, "android.os.Build.VERSION.SDK_INT = "
                + android.os.Build.VERSION.SDK_INT);
        Log.i(logTag, "android.os.Build.VERSION.RELEASE = "
                + android.os.Build.VERSION.RELEASE);

        PackageManager pm = getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            String strName = info.versionName;
            Log.i(logTag, "package version: " + strName);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int screenWidth = size.x;
            int screenheight = size.y;
            Log.i(logTag, "screen size: " + screenWidth + " x " + screenheight);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            int densityDpi = metrics.densityDpi;
            Log.i(logTag, "screen density: " + density + ", densityDpi: " + densityDpi);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        registerListeners();
        // In tuner mode one the bridge is powered on; exitApp powers it off.
        if (ConfigLoader.getTunerModeOne()) {
            Bridge.getBridge().PowerOn();
        }

        int createStatus = Bridge.getBridge().CheckDevice(null);
        Log.i(logTag, "Device Status: " + createStatus);
        // Outside factory testing, a first run with no scanned channels, no preset and a normal
        // device status opens the welcome screen. inOtherActivity stops onResume from starting the
        // tuner init during that, and status 32767 closes the activity.
        if (!ConfigLoader.getEnableFactoryTestingMode()) {
            // 32767: device check error
            if (PlayerDataContainer.getScannedChannelCount(this) == 0 && !PlayerDataContainer
                    .isUsePresetChannel(this) && createStatus != 32767) {
                Log.i(logTag, "Start Welcome Activity");
                inOtherActivity = true;
                Intent it = new Intent();
                it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                it.setClass(MainActivity.this, WelcomeActivity.class);
                MainActivity.this.startActivity(it);
            } else if (createStatus == 32767) {
                Log.i(logTag, "Finish current Activity");
                // finish() only schedules the close; the rest of onCreate, including findViews and
                // the receiver registration, still runs.
                finish();
            }
        }
        findViews();
        // One receiver handles screen on/off, phone state and the app's own exit, background,
        // resume and play actions; onDestroy unregisters it.
        IntentFilter systemEventFilter = new IntentFilter();
        systemEventFilter.addAction(Intent.ACTION_SCREEN_OFF);
        systemEventFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemEventFilter.addAction("com.soldalio.exitapp");
        systemEventFilter.addAction("com.soldalio.enterbackground");
        systemEventFilter.addAction("com.soldalio.resumefrombackground");
        systemEventFilter.addAction("com.soldalio.playcurrentservice");
        systemEventFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(systemEventReceiver, systemEventFilter);
        launchSplash();
        // Font assets are copied into the app's files directory when the config flag is set.
        if (ConfigLoader.getEnableGinga()) {
            String path = getFilesDir().getAbsolutePath();
            CommonUtils.copyFontAssets(path, getAssets());
        }
        Log.d(logTag, "=========================after onCreate!");
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "=========================onDestroy!");
        // Matches the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(systemEventReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        Log.d(logTag, "=========================onKeyDown, keyCode:" + keyCode);

        // Only the first back press counts, not repeats. It closes the region popup, else leaves
        // edit mode, else shows the exit dialog. super.onKeyDown is not called for back, so the
        // default back action never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (regionPopup != null && regionPopup.isShowing()) {
                regionPopup.dismiss();
            } else if (editMode) {
                setEditMode(false);
            } else {
                showExitDialog();
                result = true;
            }
        } else {
            // Up moves focus to the top button of the current page; the settings page has no case,
            // so focus is left alone.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                switch (curTabIndex) {
                    case 0: ///live
                        liveTvBtn.requestFocus();
                        break;
                    case 1:
                        recordBtn.requestFocus();
                        break;
                    case 3:
                        epgBtn.requestFocus();
                        break;
                    default:
                        break;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                switch (curTabIndex) {
                    default:
                        break;
                }
            }
            // Left on the focused live list jumps back. With rows 20 to 29 visible, pageItemCount
            // is 9 and the selection becomes 20 - 9 + 1 = 12; a negative result is clamped to 0.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && channelList.isFocused()) {
                int curPageFirstPos = channelList.getFirstVisiblePosition();
                int curPageLastPos = channelList.getLastVisiblePosition();
                int pageItemCount = curPageLastPos - curPageFirstPos;
                int itemCount = channelList.getCount();
                int nextSelPos = curPageFirstPos - pageItemCount + 1;
                if (nextSelPos < 0)
                    nextSelPos = 0;
                channelList.setSelection(nextSelPos);
                Log.i(logTag, String.format("[pageUp] first: %d, last:%d, itemPerPage:%d, listCount:%d, pos:%d", curPageFirstPos,
                        curPageLastPos, pageItemCount, itemCount, nextSelPos));
            }
            // Right selects the last visible row; repeated presses keep stepping forward as the
            // list scrolls.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && channelList.isFocused()) {
                int curPageLastPos = channelList.getLastVisiblePosition();
                channelList.setSelection(curPageLastPos);
                Log.i(logTag, String.format("[pageDn] last:%d", curPageLastPos));
            }
            if (keyCode == KeyEvent.KEYCODE_EQUALS) {
                // debug dump of the view and focus state
                PlayerDataContainer.logViewState(tabSort);
                PlayerDataContainer.logViewState(tabScan);
                PlayerDataContainer.logViewState(tabParental);
                PlayerDataContainer.logViewState(tabRestore);
                PlayerDataContainer.logViewState(tabFavorite);
                PlayerDataContainer.logViewState(tabDevice);

                PlayerDataContainer.logViewState(sortBg);
                PlayerDataContainer.logViewState(sortTv);
                PlayerDataContainer.logViewState(parentalBg);
                PlayerDataContainer.logViewState(parentalTv);
                PlayerDataContainer.logViewState(findViewById(R.id.btn_restore_default_setting));

                if (null != dragListView)
                    Log.i(logTag, String.format("[%s] --- isFocusable: %b, isFocusableInTouchMode: %b, isFocused: %b",
                            "mDraglistView", dragListView.isFocusable(), dragListView.
                                    isFocusableInTouchMode(), dragListView.isFocused()));
                else
                    Log.i(logTag, "mDraglistView is null");

                View v = getWindow().getDecorView();
                View focusedView = v.findFocus();
                int viewId = focusedView.getId();
                if (viewId != View.NO_ID) {
                    try {
                        String viewName = getResources().getResourceEntryName(viewId);
                        if (viewName.equalsIgnoreCase("iv_mask"))
                            Log.i(logTag, "current focus viewtag: " + focusedView.getTag());
                        else
                            Log.i(logTag, "current focus view: " + viewName);
                    } catch (Resources.NotFoundException e) {
                        Log.i(logTag, "current focus view tag: " + focusedView.getTag());
                    }

                    if (viewId == R.id.gvContent) {
                        Log.i(logTag, "gvContent tag is " + v.findViewById(R.id.gvContent).getTag());
                    }
                } else
                    Log.i(logTag, "current focus view id not define");
                int listviewSelPos = galleryList.getSelectedItemPosition();
                Log.i(logTag, "listview select pos: " + listviewSelPos);
                int listCount = galleryList.getCount();
                // Each gallery row holds a GridView whose id is its index plus 1000; the dump logs
                // each one's tag and selection.
                for (int i = 0; i < listCount; i++) {
                    GridView gv = (GridView) v.findViewById(i + 1000);
                    Log.i(logTag, "gridview: " + gv.getTag() + ", select pos: " + gv.getSelectedItemPosition());
                }
            }
            // Every key other than back falls through to the default handling after the checks
            // above.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Stops the service-data merge and removes both session listeners. It stops thumbnail work,
     * pauses the living tuner, and drops a pending message 4 so the list is not refreshed while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "+++++++++++++++++++++++++onPause, mInOtherActivityFormCreate:" + inOtherActivity);
        udpateChannelList = false;
        container.getSession(CiplContainer.mDefSessionStr).setChannelListener(null);
        container.getSession(CiplContainer.mDefSessionStr).setProgramUpdateListener(null);
        stopBackgroundWork();
        container.pauseLivingTuner("MainActivity-onPause");

        if (null != mainHandler && mainHandler.hasMessages(4)) {
            mainHandler.removeMessages(4);
        }

        // Clearing the flag lets the next onResume run the tuner init that was skipped while
        // another screen was on top.
        if (inOtherActivity) {
            inOtherActivity = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "+++++++++++++++++++++++++onResume, mInOtherActivityFormCreate:" + inOtherActivity);
        Log.i(logTag, "Locale.getDefault: " + Locale.getDefault().toString());
        backgroundMode = ((SysApplication) MainActivity.this.getApplication()).isBackgroundMode();
        // With a tuner mode on, the device is checked first. Mode one uses the USB bridge status
        // (0 means attached), and mode two uses the application's flag, which overrides mode one
        // when both are set.
        if (ConfigLoader.getTunerModeOne() || ConfigLoader.getTunerModeTwo()) {
            boolean CheckStatus = false;
            if (ConfigLoader.getTunerModeOne()) {
                UsbManager usbManager = (UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE);
                int createStatus = Bridge.getBridge().CheckDevice(usbManager);
                if (createStatus == 0)
                    CheckStatus = true;
            }

            if (ConfigLoader.getTunerModeTwo()) {
                CheckStatus = ((SysApplication) MainActivity.this.getApplication()).isTunerAttached();
            }

            // With no tuner and not in background mode, the insert-tuner screen opens and onResume
            // returns early, so no listeners are registered. A found tuner ends background mode.
            if (!CheckStatus) {
                if (!backgroundMode) {
                    launchInsertTuner();
                    return;
                }
            } else {
                ((SysApplication) MainActivity.this.getApplication()).setBackgroundMode(false);
                backgroundMode = false;
            }
        }

        udpateChannelList = true;
        container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
        container.getSession(CiplContainer.mDefSessionStr).setProgramUpdateListener(this);
        // Skipped while another screen was launched from onCreate or in background mode. With the
        // database closed, the tuner is initialized from the found device index; otherwise factory
        // testing goes straight to the scan screen, and normal use posts message 2.
        if (!inOtherActivity && !backgroundMode) {
            if (!PlayerDataContainer.databaseOpened) {
                int position = CommonUtils.findTunerDeviceIndex(session, container, MainActivity.this);
                if (position >= 0) {
                    CommonUtils.startTunerInitial(this, Intent.FLAG_ACTIVITY_NO_USER_ACTION,
                            position);
                }
            } else {
                if (ConfigLoader.getEnableFactoryTestingMode()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.setClass(MainActivity.this, ChannelScanActivity.class);
                    startActivity(intent);
                    return;
                }
                Log.i(logTag, "[onResume] mHandler.sendEmptyMessageDelayed(PMSG_TVLIVING_INIT_CHLIST, 0)");
                mainHandler.sendEmptyMessageDelayed(2, 0);
            }
        }

        updateTabVisibility();
        // On the settings page the parental tab is shown only when it is not disabled and the
        // tuner type is 2.
        if (curTabIndex == 2) {
            boolean showUpdate = (ConfigLoader.getDisableParental()) ? false : (CiplContainer.getTunerType() == 2);
            setParentalTabVisible(showUpdate);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d(logTag, "=========================onUserLeaveHint!");
    }

    /**
     * Selects a valid service once a dialog closes. The stored channel is clamped: with 5 channels
     * a stored 7 becomes 0, and with 0 channels any value becomes 0. It is saved back only if
     * select succeeds.
     */
    @Override
    public void onDialogDismissed() {

        super.onDialogDismissed();
        Log.i(logTag, "onTVUpdated" + this);
        if (session != null) {
            int currentSvcpos = utils.getCurrentChannel();
            int svcCount = utils.getChannelList(104).size();
            if (currentSvcpos < 0 || currentSvcpos > (svcCount - 1))
                currentSvcpos = 0;

            if (session.select("service", currentSvcpos).failed()) {
                Log.e(logTag, "select " + currentSvcpos + " found error");
            } else {
                utils.setCurrentChannel(currentSvcpos);
                Log.i(logTag, "select " + currentSvcpos + " succeed, service count is " + svcCount);
            }
        }

        // The EPG button is refreshed before selectTab, which reads its enabled state for the text
        // color.
        updateEpgButton();

        if (curTabIndex == 2) {
            showTab(currentTabId);
        }
        selectTab(curTabIndex);
    }

    /**
     * Tears down both sessions. Thumbnail messages 7 to 12 are dropped and the file closed; the
     * thumbnail session is destroyed in finally, and exceptions from either step are swallowed.
     */
    public void releaseResources() {
        if (null != thumbnailSession) {
            try {
                for (int i = 7; i <= 12; i++) {
                    if (mainHandler.hasMessages(i))
                        mainHandler.removeMessages(i);
                }
                closeThumbnailSource();
            } catch (Exception e) {

            } finally {
                try {
                    container.destoryGTNSession();
                    thumbnailSession = null;
                } catch (Exception ex) {

                }
            }
        }

        if (null != session) {
            // The flag is cleared first, so a second call does not store again. The scan is stored
            // to the TV cache directory, and only on success is the channel table rewritten from
            // the in-memory list after its indexes are updated.
            if (PlayerDataContainer.databaseOpened) {
                PlayerDataContainer.databaseOpened = false;
                session.setCachePath(utils.getTvCacheDir());
                CiplError result = CiplError.CI_SOK;
                result = session.storeScan();
                if (result == CiplError.CI_SOK && null != utils) {
                    ArrayList<ChannelItem> channels = utils.getChannelList(104);
                    utils.updateChannelIndexes(channels);
                    utils.clearChannelTable();
                    for (int i = 0; i < channels.size(); i++) {
                        ChannelItem msc = channels.get(i);
                        utils.addChannelToDb(msc.name, msc.channelId, msc.constInfo,
                                msc.frequency, msc.lcn);
                    }
                }
            }

            // The living tuner is paused and the source closed whenever a session exists. The
            // database is closed in every case.
            container.pauseLivingTuner("MainActivity-ClearCache");
            session.closeSource();
        }
        PlayerDataContainer.closeDatabase();
    }

    /**
     * Stops thumbnail work. servicePrepared is cleared first, so any thumbnail callback that runs
     * later takes the message-11 path. Then the four listeners are detached, messages 7 to 12
     * dropped, a pending file closed, and the gallery's thumbnails released.
     */
    public void stopBackgroundWork() {
        servicePrepared = false;
        SessionListenerRegistry callback = null;
        if (container != null)
            callback = container.getSession(CiplContainer.mSessionStr_Ex2);
        if (null != callback) {
            callback.setChannelListener(null);
            callback.setSessionEventListener(null);
            callback.setToggleListener(null);
            callback.setCompletionListener(null);
        }

        // drop pending thumbnail messages
        for (int i = 7; i <= 12; i++) {
            if (mainHandler.hasMessages(i))
                mainHandler.removeMessages(i);
        }

        if (null != pendingFilePath) {
            closeThumbnailSource();
            pendingFilePath = null;
            thumbnailTask = null;
            Log.i(logTag, Thread.currentThread().getName() + "------>PMSG_TN_FINISHED");
        }

        if (null != galleryAdapter) {
            Log.d(logTag, "mGalleryListAdapter.stopLoader()-->1");
            galleryAdapter.releaseThumbnails();
            Log.d(logTag, "mGalleryListAdapter.stopLoader()-->2");
        }
    }

    /**
     * Opens the live tuner device on the default session. It returns at once while exiting,
     * without a session, or when the origin is already "living".
     */
    public void openDeviceSource() {
        if (exiting)
            return;
        if (session == null || session.getString("origin").equalsIgnoreCase("living"))
            return;
        int currentTunerType = CiplContainer.getTunerType();
        ServiceEntry region = utils.getCurrentRegion(this);
        // Tuner types and region standards pair as 1-0, 2-1, 3-2 and 0-3. A mismatch, or type -1,
        // switches the tuner type to the region's pair. Example: type 2 with standard 0 becomes
        // type 1. A standard outside 0 to 3 changes nothing.
        if (currentTunerType == 1 && region.standard != 0 ||
                currentTunerType == 2 && region.standard != 1 ||
                currentTunerType == 3 && region.standard != 2 ||
                currentTunerType == 0 && region.standard != 3 ||
                currentTunerType == -1) {
            if (region.standard == 0)
                CiplContainer.setTunerType(1);
            if (region.standard == 1)
                CiplContainer.setTunerType(2);
            if (region.standard == 2)
                CiplContainer.setTunerType(3);
            if (region.standard == 3)
                CiplContainer.setTunerType(0);
        }

        int deviceIndex = CiplContainer.getDeviceIndex(this, cipl);
        if (deviceIndex == -1) {
            Log.e(logTag, "deviceIndex == -1");
        } else {
            // exiting is checked again right before openSource, after the device index lookup.
            if (exiting) return;
            CiplError error = session.openSource("device", String.valueOf(deviceIndex));

            if (error.failed()) {
                Log.e(logTag, "Cannot openSource: " + error.errname() + ", source : device");
            } else {
                // After a successful open it waits for the device, then sets the service filter
                // when configured. The language code is the locale's three-letter ISO code, e.g.
                // "eng" for English.
                session.waitFor("device");

                if (ConfigLoader.getFilter1080()) {
                    session.setValue("servicefilter", 1);
                }

                String language = getResources().getConfiguration().locale.getISO3Language();
                session.setString("languagecode", language);
                Log.e(logTag, "openSource: deviceIndex:" + String.valueOf(deviceIndex));
            }
        }
    }

    /**
     * Places the scan page indicator under the first header. With a details width of 1000 and a
     * cursor image 100 wide, cursorOffset is (500 - 100) / 2 = 200 and cursorHalfWidth is 500; the
     * matrix shifts the line image right by cursorOffset.
     */
    public void updateCursorOffset() {

        int iBmpCursorW = BitmapFactory.decodeResource(getResources(), R.drawable
                .viewpager_line).getWidth();
        Log.i(logTag, "iBmpCursorW: " + iBmpCursorW);
        int[] location = new int[2];
        details.getLocationOnScreen(location);
        int main_x = location[0];
        int main_y = location[1];
        Log.i(logTag, "mDetailsLayout(x,y):" + "(" + main_x + ", " + main_y + ")");
        int w = details.getWidth();
        int h = details.getHeight();
        Log.i(logTag, "mDetailsLayout(w,h):" + "(" + w + ", " + h + ")");
        cursorOffset = (w / 2 - iBmpCursorW) / 2;
        cursorHalfWidth = w / 2;
        Log.i(logTag, "mOffset: " + cursorOffset);
        Matrix lineMatrix = new Matrix();
        lineMatrix.postTranslate(cursorOffset, 0);
        scanLineImage.setImageMatrix(lineMatrix);
    }
}
