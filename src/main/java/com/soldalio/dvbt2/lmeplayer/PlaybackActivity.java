/*
 * Runs full-screen playback of either a live tuner service or a media file, chosen by the isLive
 * intent extra, by driving a session object taken from the container. onCreate sets up the session
 * and the views and posts a first message. From then on the PlaybackHandler messages open the file
 * or start live play. Most engine callbacks registered through SessionListenerRegistry are turned
 * into messages on messageHandler instead of touching views in place. playState records the mode
 * and step and gates recording, channel switching and pause/resume. pausePlayback stores what to
 * restore in playbackState, and resumePlayback waits on surfaceState until the video surface has
 * been changed before it restarts.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalio.cipl.CSplitBlob;
import com.soldalio.cipl.CiplError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements each session listener interface itself. initSession registers this instance for every
 * listener type on the registry of the current mode, and releaseSession clears most of those
 * registrations again.
 */
public class PlaybackActivity extends BaseActivity implements SurfaceHolder.Callback,
        StatusListener, InfoListener, MessageListener, ProgramUpdateListener,
        StateListener, ResultListener, DataListener, ServiceListCallback, TextListener {

    /**
     * Digit images for the default style. Indices 0 to 9 are the digits, and channelNumberDrawable
     * uses index 11 for positions without a digit. showChannelNumber picks this set after a switch
     * succeeds.
     */
    private static int[] channelNoDrawables = new int[] {
            R.drawable.no_0, R.drawable.no_1, R.drawable.no_2,
            R.drawable.no_3, R.drawable.no_4, R.drawable.no_5,
            R.drawable.no_6, R.drawable.no_7, R.drawable.no_8,
            R.drawable.no_9, R.drawable.no_null, R.drawable.no_empty
    };

    /**
     * Alternative digit set used while a number is still being typed. For a position without a
     * digit, channelNumberDrawable takes index 10 of this array instead of 11.
     */
    private static int[] channelNoDrawablesAlt = new int[] {
            R.drawable.no1_0, R.drawable.no1_1, R.drawable.no1_2,
            R.drawable.no1_3, R.drawable.no1_4, R.drawable.no1_5,
            R.drawable.no1_6, R.drawable.no1_7, R.drawable.no1_8,
            R.drawable.no1_9, R.drawable.no1_null, R.drawable.no_empty
    };

    /**
     * Holds the four digit images. showChannelNumber shows it and schedules its hiding five
     * seconds after the last call.
     */
    View channelNoContainer;

    /**
     * channelDigit1 to channelDigit4 show the thousands, hundreds, tens and units in that order.
     */
    ImageView channelDigit1;

    ImageView channelDigit2;

    ImageView channelDigit3;

    ImageView channelDigit4;

    /**
     * Path from the file_path intent extra, set only in file mode. openFile, the file-tuner scan
     * in onInitEnd and the title built in startPlayFile all use it.
     */
    private String filePath;

    SurfaceView videoSurface;

    SurfaceHolder videoHolder;

    /**
     * Set to null whenever onServicesLoaded runs.
     */
    ServiceInfoLoader channelUpdater;

    /**
     * Each of these dialogs is rebuilt on every call of its show method, so the field holds only
     * the most recent instance.
     */
    Dialog optionDialog;

    Dialog audioDialog;

    Dialog achsDialog;

    Dialog decoderDialog;

    Dialog batteryDialog;

    /**
     * Created only in live mode. startPlayFile and resumePlayback invalidate it so the list
     * redraws for the current service.
     */
    ChannelListAdapter channelAdapter;

    ListView channelList;

    /**
     * Set each time startRecordingUi runs.
     */
    Date recordStartDate;

    AlertDialog subtitleDialog;

    final String logTag = this.getClass().getSimpleName();

    // 0: file playing, 1: file paused, 2: stopped, 3: live playing, 4: live idle
    int playState = -1;

    /**
     * openMode takes one of these three values. openFile sets startModeFile only for .trp, .ts and
     * .mp4 files, and startLiveSession sets startModeLive. startPlayFile selects a service only
     * when the mode is not startModeNone.
     */
    private final int startModeNone = 0;

    private final int startModeFile = 1;

    private final int startModeLive = 2;

    private int openMode = startModeNone;

    /**
     * Read from the isLive intent extra in onCreate. It decides which session and registry
     * initSession uses, and it splits most methods into a live branch and a file branch.
     */
    boolean isLive = false;

    /**
     * Value of the session's nservice setting, read again at each live start. Channel switching by
     * key, list or fling does nothing while it is 0.
     */
    int serviceCount = 0;

    /**
     * Index into the list from utils.getChannelList(104). getCurrentServiceId and
     * getCurrentServiceKey map it to a service id and a key, and saveChannelPosition stores the
     * id.
     */
    int servicePosition = 0;

    boolean serviceSwitchPending = false;

    /**
     * 0 when there is no video surface, 1 after surfaceCreated and 2 after surfaceChanged.
     * resumePlayback keeps retrying every 100 ms until the value reaches 2.
     */
    int surfaceState = 0;

    /**
     * Built in bindViews; onTouchEvent passes every touch to it.
     */
    GestureDetector gestureDetector = null;

    private View subtitleContainer = null;

    ImageView subtitleImage = null;

    private ImageView radioIcon = null;

    TextView subtitleText = null;

    private String lastFileName = null;

    /**
     * Width-to-height ratio of the source video, set to 0 at each start by startPlayFile.
     * layoutSurface does nothing while it is 0 or less, and saveRecordedFile stores 1.6 in that
     * case.
     */
    float videoRatio = 0.0F;

    boolean isRecording = false;

    TextView videoNotSupportedText = null;

    /**
     * Created by setupControlBar. Its play/pause button image is updated together with every
     * playState change.
     */
    PlaybackController controlBar = null; // Main Control bar interface

    /**
     * True between onResume and onPause. onServicesLoaded merges new service data only while it is
     * set.
     */
    boolean isResumed = false;

    /**
     * Makes releaseSession run only once, whether exitActivity or onDestroy calls it first.
     */
    private boolean isReleased = false;

    // Play button listen the click and touch screen action
    private PopupWindow playPopup = null;

    /**
     * Content view of playPopup, inflated together with it on the first showPlayPopup. While that
     * popup is showing, onPause skips pausePlayback, onResume skips the resume message and
     * onInitEnd does not start play.
     */
    private RelativeLayout playPopupLayout = null;

    private ImageView recordFlag = null;

    private Thread recordTimerThread = null;

    TextView recTimeDisplay = null;

    /**
     * Elapsed time text in HH:MM:SS form, reset to 00:00:00 both when recording starts and when it
     * stops.
     */
    String recordTime = "";// set the time of recording

    /**
     * Acquired in onResume and released in onPause.
     */
    private WakeLockHelper wakeLockHelper = new WakeLockHelper();

    private RelativeLayout signalStatusContainer = null;

    private TextView signalStatusText = null;

    private RelativeLayout noSignalContainer = null;

    private TextView dtvSignalText = null;

    /**
     * Created on first use by showSignalPanel. updateSignalInfo and updateSignalFields do nothing
     * until then.
     */
    private ServiceInfoPopup signalInfoPanel = null;

    /**
     * Set when onCreate finds the process memory lost. onDestroy then skips releaseSession, since
     * no session was initialised.
     */
    private boolean memoryLost = false;

    /**
     * Shared layout object for the video surface. onCreate sizes it to the screen, layoutSurface
     * rewrites it for the aspect mode, and surfaceChanged compares it with the surface's actual
     * size.
     */
    RelativeLayout.LayoutParams surfaceParams = null;

    boolean layoutDirty = true;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Displayed video size read by refreshSubtitleContainer, which leaves the subtitle area alone
     * while either value is 0. Both values are reset to 0 at every start.
     */
    int videoWidth = 0;

    int videoHeight = 0;

    /**
     * uptimeMillis at the last start, the reference point for the delay applied in
     * onSignalChanged.
     */
    private long lastPlayStartTime = 0L;

    int batteryPercent = 0;

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);

    /**
     * Carries resumePending and lastPlayState from pausePlayback to resumePlayback across onPause
     * and onResume.
     */
    PlaybackState playbackState = new PlaybackState(false, 0, 2);

    /**
     * When true, pausePlayback neither stops a live service nor pauses a playing file, but it
     * still marks a resume as pending.
     */
    private Boolean userPaused = false;

    private final int keyRepeatLimit = 50;

    /**
     * These listener objects are created once with a reference to this activity and attached to
     * views in bindViews, setupControlBar and the dialogs.
     */
    GestureDetector.OnGestureListener gestureListener = new PlaybackGestureListener(this);

    View.OnClickListener returnClickListener = new PlaybackScreenClickListener(this);

    View.OnClickListener displayModeClickListener = new AspectRatioClickListener(
            this);

    View.OnClickListener popMenuClickListener = new PlaybackControlClickListener(
            this);

    View.OnClickListener channelInfoClickListener = new PlaybackModeClickListener(
            this);

    View.OnClickListener playPauseClickListener = new PlayPauseClickListener(
            this);

    View.OnClickListener mtsClickListener = new ControlMtsClickListener(this);

    View.OnClickListener achsClickListener = new ControlAchsClickListener(this);

    View.OnClickListener subtitleClickListener = new ControlSubtitleClickListener(
            this);

    View.OnClickListener hwDecoderClickListener = new ControlHwDecoderClickListener(
            this);

    View.OnClickListener batteryClickListener = new ControlBatteryClickListener(this);

    View.OnClickListener favoriteClickListener = new FavoriteClickListener(
            this);

    int selectedChannel = -1;

    AdapterView.OnItemClickListener channelItemClickListener = new ChannelListItemClickListener(
            this);

    OnItemActionListener channelItemStyler = new ChannelListItemStyler(this);

    /**
     * Runs the PMSG_* steps this class posts, so engine callbacks and delayed retries reach the
     * views through one queue.
     */
    final Handler messageHandler = new PlaybackHandler(this);

    /**
     * Hidden and dropped before each session.play in startPlayFile.
     */
    AlertDialog passwordDialog = null;

    int subtitleFrameCount = 0;

    private Runnable serviceInfoLoadRunnable = new ChannelInfoLoadRunnable(this);

    /**
     * Source video size from onVideoSizeChanged, updated only when both dimensions are positive.
     */
    int videoSrcWidth = 0;

    int videoSrcHeight = 0;

    /**
     * Session audiomode strings, matched case-insensitively in showAchsDialog. Index i picks radio
     * button i, whose labels are the dual, main and sub resources in that order.
     */
    String[] audioModes = { "Stereo", "Left", "Right" };

    public AdapterView.OnItemSelectedListener spinnerSelectedListener = new SubtitleSpinnerSelectListener(
            this);

    public View.OnClickListener colorClickListener = new ColorRowClickListener(
            this);

    ColorCallback colorPickedCallback = new ColorPickedListener(this);

    /**
     * When this is above 0 after a file starts playing, startPlayFile posts PMSG_SET_POSITION 200
     * ms later. A value of 0 or -1 posts nothing.
     */
    int pendingSwitchIndex = -1;

    /**
     * saveRecordedFile writes it to the record list and the database and then clears it.
     */
    ProgramInfo recordedFileInfo = null;

    /**
     * Installed as the registry's scan listener only when a recording is started. toggleRecording
     * removes it on stop and after a failed start.
     */
    ScanListener sessionRecordListener = new MediaEventHandler(this);

    /**
     * One Toast shared by both toast helpers, so a new message replaces the text of one still on
     * screen.
     */
    private Toast statusToast = null;

    /**
     * Registered in onCreate for screen, background, battery, power, music and volume broadcasts,
     * and unregistered in onDestroy.
     */
    BroadcastReceiver batteryReceiver = new PlaybackBroadcastReceiver(this);

    private SurfaceView gingaSurface = null;

    private SurfaceHolder gingaHolder = null;

    RelativeLayout gingaContainer = null;

    private boolean gingaRunning = false;

    /**
     * resizeVideo clears it, so surfaceChanged stops posting relayouts over an explicit geometry.
     * handleGingaAppStopped sets it again.
     */
    private boolean surfaceAutoLayout = true;

    /**
     * Digits typed so far for a direct channel choice; trySwitchChannel resets it to 0.
     */
    private int channelKeyNumber = 0;

    private final int numberKeyDelayMs = 2000;

    /**
     * Created once in showChannelInfo and then reused. It is cancelled when the control bar
     * appears or the activity exits.
     */
    Toast channelInfoToast = null;

    /**
     * Live mode takes the container's shared session and default registry. File mode creates a
     * separate record session and uses the Ex1 registry. Subtitles are requested as argb8888
     * bitmaps and the codec mode is applied before anything plays. This activity is then
     * registered for every listener type of that registry.
     */
    private void initSession() {

        SessionListenerRegistry registry;
        if (isLive) {
            session = this.container.getCiplSession();
            registry = this.container
                    .getSession(CiplContainer.mDefSessionStr);
        } else {
            session = this.container.createRecordSession();
            registry = this.container
                    .getSession(CiplContainer.mSessionStr_Ex1);
        }
        if (session != null) {
            session.setString("subtitleoutput", "argb8888");

            session.setValue("videocodecmode",
                    utils.getVideoCodecMode(this));
            Log.i(logTag, "set video codec mode to "
                    + utils.getVideoCodecMode(this) + " (HW2 == 2)");
            if (registry != null) {
                registry.setChannelListener(this);
                registry.setMessageListener(this);
                registry.setDataListener(this);
                registry.setProgramUpdateListener(this);
                registry.setResultListener(this);
                registry.setStateListener(this);
                registry.setStatusListener(this);
                registry.setInfoListener(this);
                registry.setTextListener(this);
            }
        }
    }

    /**
     * On a failed request, PMSG_AUDIO_FOCUS is posted 500 ms later rather than dropping the
     * request. resumePlayback and startPlayFile call this before each play.
     */
    final void requestAudioFocus() {
        AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        int result = am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_AUDIO_FOCUS, 500L);
        }
    }

    private void abandonAudioFocus() {
        AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        am.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Stores what resumePlayback needs later. Live play (state 3) first ends any recording and
     * then, unless userPaused is set, stops the session, pauses the live tuner and drops to state
     * 4. File play (state 0) pauses to state 1 unless userPaused is set. Audio focus is given up
     * in every case.
     */
    final void pausePlayback() {
        playbackState.reset();
        if (isLive) {
            if (session != null && playState != -1) {

                Log.d(logTag, "mPlayState=" + playState);

                playbackState.lastPlayState = playState;

                if (3 == playState) {
                    // Recording is ended through toggleRecording before the stop. toggleRecording
                    // acts only in state 3, so the recording is saved while that state still
                    // holds.
                    if (isRecording) {
                        toggleRecording();
                    }
                    if (!userPaused) {
                        session.stop();
                        Log.i(logTag, "mCiplSession.stop");
                        container.pauseLivingTuner(
                                "PlaybackActivity-responseOnPause");
                        playState = 4;
                        controlBar.setButtonImage(
                                R.id.btn_tc_rec_play_pause,
                                R.drawable.btn_record);

                        playbackState.resumePending = true;
                    }
                }
            }
        } else {
            if (session != null && playState != 2) {

                playbackState.lastPlayState = playState;

                if (playState == 0 && !userPaused) {
                    session.pause();
                    playState = 1;
                    controlBar.setButtonImage(
                            R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_play);

                    playbackState.resumePending = true;
                }
            }
        }

        abandonAudioFocus();

        // Set in every case, even when nothing above was paused, so the next resumePlayback still
        // runs its full restart.
        playbackState.resumePending = true;
    }

    /**
     * Runs only while a resume is pending and a session exists. Queued resume messages are removed
     * so at most one retry waits. Live mode then reselects and plays the current service, file
     * mode resumes the session, and the parental unblock flag is consumed.
     */
    final void resumePlayback() {

        if (playbackState.resumePending && session != null) {

            messageHandler.removeMessages(PlaybackHandler.PMSG_RESUME_PLAYBACK);

            // wait until the video surface has been changed
            if (surfaceState != 2) {
                // If surfaceChanged never arrives, this keeps rescheduling itself every 100 ms.
                messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_RESUME_PLAYBACK, 100L);
                return;
            }

            requestAudioFocus();
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetInvalidated();
            }

            if (isLive) {
                stopGinga();

                if (session != null) {
                    syncPlayerSettings();
                    CiplError result = session.select("service",
                            getCurrentServiceId());
                    // A failed select or play returns with resumePending still true, so the next
                    // onResume schedules another attempt.
                    if (result.failed()) {
                        return;
                    }

                    Log.d(logTag, "+++++++++++++resume play start!");
                    result = session.play();
                    if (result.failed()) {
                        return;
                    }
                    playState = 3;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_record);
                }
            } else {
                if (session != null) {
                    session.resume();
                    playState = 0;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_pause);
                }
            }

            // restore parental settings after the screen was turned off and on
            if (ParentalControlPrefs.getInstance().isParentalUnblocked(
                    this) && session != null) {
                // The settings are applied again and the unblock flag is cleared, so an unblocked
                // state lasts for a single resume.
                ParentalControlPrefs.getInstance().applyParentalSettings(
                        this, session);
                ParentalControlPrefs.getInstance().setParentalUnblock(
                        this, false);
            }

            playbackState.resumePending = false;

            showControlBar();
        }
    }

    /**
     * The video holder and the Ginga holder both use this activity as their callback, so the
     * surface methods tell them apart by holder. The Ginga surface uses a transparent pixel
     * format. playState starts at 2, and setupControlBar runs last because it needs the listeners
     * and isLive.
     */
    private void bindViews() {
        videoNotSupportedText = (TextView) findViewById(R.id.video_not_support);
        recordFlag = (ImageView) findViewById(R.id.living_recording_flag);

        subtitleContainer = findViewById(R.id.subtitle_container);

        subtitleImage = (ImageView) findViewById(R.id.subtitle_tvc);

        radioIcon = (ImageView) findViewById(R.id.radio);

        subtitleText = (TextView) findViewById(R.id.subtitle_mpl);

        videoSurface = (SurfaceView) findViewById(R.id.surface_view);
        recTimeDisplay = (TextView) findViewById(R.id.rec_time_display);
        signalStatusContainer = (RelativeLayout) findViewById(R.id.signal_status_container);
        signalStatusText = (TextView) findViewById(R.id.signal_status_text);
        noSignalContainer = (RelativeLayout) findViewById(R.id.no_signal_container);
        dtvSignalText = (TextView) findViewById(R.id.dtv_signal);

        gingaSurface = (SurfaceView) findViewById(R.id.ginga_display);
        gingaContainer = (RelativeLayout) findViewById(R.id.ginga_container);
        gingaHolder = gingaSurface.getHolder();
        gingaHolder.addCallback(this);
        gingaHolder.setKeepScreenOn(true);
        gingaHolder.setSizeFromLayout();
        gingaHolder.setFormat(PixelFormat.TRANSPARENT);
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setKeepScreenOn(true);
        videoHolder.setSizeFromLayout();

        gestureDetector = new GestureDetector(this, gestureListener);

        playState = 2;
        radioIcon.setVisibility(View.GONE);

        setupControlBar();
    }

    /**
     * Wires each control-bar button to its listener. Option buttons are attached under the same
     * config and tuner-type conditions that showOptionMenu uses to list them. The channel list and
     * its adapter exist only in live mode.
     */
    private void setupControlBar() {
        controlBar = new PlaybackController(this, isLive);

        controlBar.setButtonListener(R.id.btn_tc_return,
                returnClickListener);
        controlBar.setChannelText("", "");

        controlBar
                .setButtonListener(R.id.btn_tc_disp, displayModeClickListener);
        // Mode 1, the default of getAspectRatioMode, shows the stretch icon; every other mode
        // shows the letterbox icon.
        if (getAspectRatioMode() == 1) {
            controlBar.setButtonImage(R.id.btn_tc_disp,
                    R.drawable.btn_disp_stretch);
        } else {
            controlBar.setButtonImage(R.id.btn_tc_disp,
                    R.drawable.btn_disp_lettbox);
        }

        controlBar.setButtonListener(R.id.btn_tc_chan_info,
                channelInfoClickListener);
        controlBar.setButtonListener(R.id.btn_tc_rec_play_pause,
                playPauseClickListener);
        if (!ConfigLoader.getDisableAboutInfo()) {
            controlBar.setButtonListener(R.id.text_ctrl_setup_mts,
                    mtsClickListener);
        }
        if (CiplContainer.getTunerType() == 2) {
            controlBar.setButtonListener(R.id.text_ctrl_setup_achs,
                    achsClickListener);
        }

        if (ConfigLoader.getShowSubtitleSetting()) {
            controlBar.setButtonListener(R.id.text_ctrl_setup_subtitle,
                    subtitleClickListener);
        }

        if (ConfigLoader.getShowVideoDecoderOption()) {
            controlBar.setButtonListener(R.id.text_ctrl_setup_hw_decoder,
                    hwDecoderClickListener);
        }

        if (isLive && ConfigLoader.getTunerBattery()) {
            controlBar.setButtonListener(R.id.text_ctrl_setup_battery,
                    batteryClickListener);
        }

        if (ConfigLoader.getEnableFavorite()) {
            controlBar.setButtonListener(R.id.favorite_icon_container,
                    favoriteClickListener);
        }

        controlBar.setButtonListener(R.id.btn_tc_pop_menu,
                popMenuClickListener);
        if (isLive) {
            channelAdapter = new ChannelListAdapter(this, utils,
                    R.layout.channel_list_item, 2);
            channelAdapter.setItems(utils
                    .getChannelList(104));
            channelAdapter.setItemCallback(channelItemStyler);
            channelList = (ListView) controlBar
                    .findView(R.id.list_ctrl_channels);
            channelList.setAdapter(channelAdapter);
            channelList.setOnItemClickListener(channelItemClickListener);
            channelList
                    .setOnItemSelectedListener(new ChannelListSelectionListener(
                            this));
            channelList
                    .setOnTouchListener(new PlayerTouchListener(this));
        }
    }

    /**
     * Returns -1 when cipl, session or filePath is null or when openSource fails, and 0 otherwise.
     * The play button is reset and playState set to 2 before opening. Play itself starts later, in
     * startPlayFile.
     */
    final int openFile() {
        int result = -1;

        controlBar.setTimeEnabled(true);

        Log.d(logTag, "OpenFile");

        if (cipl == null || session == null) {

        } else if (filePath == null) {

        } else {
            CiplError ret;
            openMode = startModeNone;

            String ext = PlayerDataContainer.getFileExtension(filePath);
            if (ext != null) {
                // getFileExtension is compared with its leading dot, ignoring case. For example
                // /sdcard/a.TS gives startModeFile. /sdcard/a.mkv leaves startModeNone, so
                // startPlayFile plays it without selecting a service.
                if (ext.equalsIgnoreCase(".trp")
                        || ext.equalsIgnoreCase(".ts")
                        || ext.equalsIgnoreCase(".mp4")) {
                    openMode = startModeFile;
                }
            }

            if (controlBar != null) {
                controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                        R.drawable.btn_play);
                playState = 2;
            }

            // The path is wrapped in double quote characters, the same form onInitEnd uses for its
            // startscan command. For example, /sdcard/rec 1.ts is passed as that text between two
            // quotes.
            String multiFilePath = "\"" + filePath
                    + "\"";
            Log.d(logTag, "doOpenMultiFile File path is : "
                    + multiFilePath);
            try {
                // With the file tuner configured, the session opens device 2 instead, and
                // onInitEnd scans the file later.
                if (!ConfigLoader.getFileTuner()) {
                    ret = session.openSource("file", multiFilePath);
                    if (ret.failed()) {
                        Log.e(logTag, "failed to open file, hr: " + ret);
                        return result;
                    }
                } else {
                    ret = session.openSource("device", "2");
                    if (ret.failed()) {
                        Log.e(logTag, "Cannot openSource: " + ret.errname()
                                + ", source : device");
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after a caught exception as well, so 0 means only that opening was
            // attempted.
            result = 0;
        }

        return result;
    }

    /**
     * Only prepares live mode: openMode 2, the service count and state 4. Actual playback is
     * started by the start message scheduled 100 ms later.
     */
    final int startLiveSession() {
        controlBar.setTimeEnabled(true);
        Log.d(logTag, "doStartLivint!");

        int result;

        // With no cipl or no session, nothing is scheduled and -1 is returned.
        if (cipl != null && session != null) {
            openMode = startModeLive;
            serviceCount = session.getValue("nservice");

            if (controlBar != null) {
                playState = 4;
            }

            if (messageHandler != null) {
                schedulePlayStart(100);
            }

            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Starts play of the service or file already opened. It returns -1 when there is no session,
     * when the service select fails or when play fails, and 0 once play has started. On success it
     * sets playState to 3 for live or 0 for file, and it updates the title, favourites, subtitle
     * state and radio display.
     */
    final int startPlayFile() {

        int result = -1;

        Log.d(logTag, "doStartPlayFile");

        if (isLive) {
            showChannelInfo();
        } else {
            showControlBar();
        }

        if (null != channelAdapter) {
            channelAdapter.notifyDataSetInvalidated();
        }

        if (session != null && cipl != null) {
            if (openMode == startModeLive) {
                videoSurface.setVisibility(View.INVISIBLE);
                videoSurface.setVisibility(View.VISIBLE);

                if (serviceSwitchPending) {
                    serviceSwitchPending = false;
                }
                // nservice is read again so serviceCount matches the services the session reports
                // at this start.
                serviceCount = session.getValue("nservice");
                Log.d(logTag, "PlayListener mServiceCnt = "
                        + serviceCount);
            }
            // lastPlayStartTime is the reference for onSignalChanged, which holds back early
            // service-check messages during the first 8 seconds after this point.
            lastPlayStartTime = SystemClock.uptimeMillis();

            // A service is selected only after openFile or startLiveSession has set a mode. Ginga
            // is stopped first, and the writable path and interaction rect are pushed before the
            // select.
            if (openMode != startModeNone) {
                int serviceId = getCurrentServiceId();
                stopGinga();
                syncPlayerSettings();
                CiplError res = session.select("service", serviceId);
                if (res.failed()) {
                    Log.i(logTag, "Failed to select service: " + serviceId);
                    return result;
                }
                Log.i(logTag, "Success to select service: " + serviceId);
            }

            requestAudioFocus();

            if (ConfigLoader.getEnableFactoryTestingMode()) {
                FactoryTestConfig testConfig = ConfigLoader
                        .getFactoryTestConfig();
                if (testConfig != null) {
                    int totalPlayTime = testConfig.duration;
                    // The configured duration is used directly as the delay in milliseconds before
                    // PMSG_EXIT_APP.
                    messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_EXIT_APP,
                            totalPlayTime);
                }
            }

            // The mode is read again here, so a choice made since initSession applies to this
            // start.
            int codecMode = utils.getVideoCodecMode(this);
            session.setValue("videocodecmode", codecMode);
            Log.i(logTag, "set video codec mode to " + codecMode
                    + " (HW2 == 2)");

            // Zeroed so that layoutSurface and refreshSubtitleContainer keep the old geometry
            // until the new stream reports its size.
            videoWidth = 0;
            videoHeight = 0;
            videoSrcWidth = 0;
            videoSrcHeight = 0;
            videoRatio = 0.0F;

            ParentalControlPrefs.getInstance().applyParentalSettings(
                    this, session);

            if (signalInfoPanel != null) {
                signalInfoPanel.reset();
            }

            syncAudioMode();

            // An open parental password dialog is dropped; onParentalBlock can post a new one
            // later.
            if (passwordDialog != null) {
                passwordDialog.hide();
            }
            passwordDialog = null;
            CiplError res = session.play();
            if (res.failed()) {
                Log.i(logTag, "doStartPlayFile error!");
            } else {
                Log.i(logTag, "start play!");
                if (isLive) {
                    playState = 3;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_record);
                    saveChannelPosition();
                    updateChannelTitle();
                    updateFavoriteIcon();
                    controlBar.setRecPlayEnabled(false);
                } else {
                    playState = 0;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_pause);
                    // The title is the part after the last slash, so /sdcard/rec/a.ts shows as
                    // a.ts. A path without a slash shows whole, because lastIndexOf returns -1 and
                    // substring(0) keeps everything.
                    String title = filePath
                            .substring(filePath.lastIndexOf("/") + 1);
                    if (title == null) {
                        title = filePath;
                    }
                    controlBar.setChannelText(title, "");

                    if (pendingSwitchIndex > 0) {
                        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_SET_POSITION, 200L);
                    }
                }

                if (videoNotSupportedText != null) {
                    // A queued clear of the not-supported notice is cancelled, because the notice
                    // is cleared right here.
                    if (messageHandler.hasMessages(PlaybackHandler.PMSG_NOT_SUPPORTED_CLEARED)) {
                        messageHandler.removeMessages(PlaybackHandler.PMSG_NOT_SUPPORTED_CLEARED);
                    }
                    videoNotSupportedText.setText("");
                    videoNotSupportedText.setVisibility(View.GONE);
                }

                CSplitBlob serviceInfo = session.show("service "
                        + getCurrentServiceId());
                // Item 6 of the service row is compared with Free and Free to Air. Any other
                // value, null included, posts the encrypted-channel notice 100 ms later.
                if (isLive && serviceInfo != null) {
                    String accessType = serviceInfo.getItem(0, 6);
                    if (accessType != null
                            && (accessType.equalsIgnoreCase("Free") || accessType
                                    .equals("Free to Air"))) {

                    } else {
                        messageHandler.postDelayed(
                                new EncryptedChannelRunnable(
                                        this), 100L);
                    }
                }

                if (serviceInfo != null) {
                    String type = serviceInfo.getItem(0, 5);
                    Log.d(logTag, "service type:" + type);
                    // Item 5 names the service type. Radio services get a black surface and the
                    // radio icon; others get no background and a hidden icon.
                    if (type.equals("Digital Radio")
                            || type.equals("Analog Radio")) {
                        videoSurface.setBackgroundColor(Color
                                .parseColor("#ff000000"));
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        radioIcon.setVisibility(View.INVISIBLE);
                        videoSurface.setBackgroundResource(0);
                    }
                }
                result = 0;
            }
        }

        return result;
    }

    /**
     * Stops the current stream and ends any recording. File mode also closes the source and goes
     * to state 2, so openFile is needed before playing again. Live mode stops without closing the
     * source and goes to state 4. Returns -1 when cipl or session is missing.
     */
    final int closeFile() {
        int result = 0;

        controlBar.resetProgress();
        controlBar.setTimeEnabled(false);

        Log.d(logTag, "doCloseFile!");
        if (cipl != null && session != null) {
            if (isRecording) {
                toggleRecording();
            }

            if (!isLive) {
                session.stop();
                Log.i(logTag, "+++++++++++++++++++++++++closedSource1");

                session.closeSource();

                Log.i(logTag, "+++++++++++++++++++++++++closedSource2");
                playState = 2;
                controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                        R.drawable.btn_play);
            } else {
                Log.i(logTag, "+++++++++++++++++++++++++stop1");
                session.stop();
                Log.i(logTag, "+++++++++++++++++++++++++stop2");
                playState = 4;
                controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                        R.drawable.btn_record);
            }
            if (messageHandler != null) {
                // Queued signal-strength updates for the stopped stream are dropped.
                messageHandler.removeMessages(PlaybackHandler.PMSG_UPDATE_SIGNAL_STRENGTH);
            }
            if (subtitleText != null) {
                subtitleText.setText("");
            }
            if (subtitleImage != null) {
                subtitleImage.setImageBitmap(null);
            }

            abandonAudioFocus();
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Tears down in this order: closeFile, listener removal on the registry of the current mode,
     * queued messages, the control bar and finally the record session.
     */
    private void releaseSession() {
        if (!isReleased) {
            // closed source first
            closeFile();

            if (container != null) {
                SessionListenerRegistry registry;
                if (isLive) {
                    registry = this.container
                            .getSession(CiplContainer.mDefSessionStr);
                } else {
                    registry = this.container
                            .getSession(CiplContainer.mSessionStr_Ex1);
                }

                if (registry != null) {
                    registry.setChannelListener(null);
                    registry.setMessageListener(null);
                    registry.setDataListener(null);
                    registry.setProgramUpdateListener(null);
                    registry.setStateListener(null);
                    registry.setStatusListener(null);
                    registry.setInfoListener(null);
                    registry.setResultListener(null);
                }

            }

            if (messageHandler != null) {
                // Clears every queued handler message with a code from 1 to 45, so no delayed step
                // runs against a released session.
                for (int i = 1; i <= 45; ++i) {
                    if (messageHandler.hasMessages(i)) {
                        messageHandler.removeMessages(i);
                    }
                }
            }

            hideControlBar();

            if (container != null) {
                container.destoryRecordSession();
            }

            isReleased = true;
        }
    }

    private void hideSignalPanel() {
        if (signalInfoPanel != null) {
            if (signalInfoPanel.isPopupShowing()) {
                signalInfoPanel.dismiss();
            }
        }
    }

    /**
     * Fills the signal panel from the current service row and from its present and following
     * events. Item 4 of the row is a slash-separated string. Part 2 is the frequency in KHz, part
     * 3 the bandwidth and part 6 the program number.
     */
    private void updateSignalInfo() {
        if (signalInfoPanel != null) {
            ArrayList list = utils
                    .getChannelList(104);
            // Needs a non-empty channel list; otherwise the panel keeps its previous text.
            if (list != null && list.size() > 0
                    && list.get(servicePosition) != null) {
                int serviceId = getCurrentServiceId();
                CSplitBlob result = session.show("service " + serviceId);
                String name = result.getItem(0, 1);
                signalInfoPanel.setServiceName(name);
                String freq = result.getItem(0, 4);
                String ca = result.getItem(0, 6);
                if (ca != null) {
                    signalInfoPanel.setInfoText(InfoField.ENCRYPT,
                            ca);
                }
                String vpid = result.getItem(0, 8);
                if (vpid != null) {
                    vpid = vpid.replace("VPID:", "");
                    signalInfoPanel.setInfoText(InfoField.VPID,
                            vpid);
                }
                String apid = result.getItem(0, 9);
                if (apid != null) {
                    apid = apid.replace("APID:", "");
                    signalInfoPanel.setInfoText(InfoField.APID,
                            apid);
                }

                // event information
                ServiceEventInfo info = new ServiceEventInfo();
                CSplitBlob eventResult = session
                        .show("programpresent " + getCurrentServiceId());
                if (eventResult != null) {
                    info.description = eventResult.getItem(0, 1);
                    info.startTime = eventResult.getItem(0, 2);
                    info.endTime = eventResult.getItem(0, 3);
                    signalInfoPanel.setCurrentEvent(info);
                }

                eventResult = session.show("programfollow "
                        + getCurrentServiceId());
                if (eventResult != null) {
                    info.description = eventResult.getItem(0, 1);
                    info.startTime = eventResult.getItem(0, 2);
                    info.endTime = eventResult.getItem(0, 3);
                    signalInfoPanel.setNextEvent(info);
                }
                // end of event information

                if (freq != null && !freq.isEmpty()) {
                    String[] strs = freq.split("/");
                    int count = strs.length;
                    if (count >= 3) {
                        String freqStr = strs[2];
                        signalInfoPanel.setInfoText(InfoField.FREQUENCY,
                                freqStr);
                        try {
                            // The KHz text becomes Hz for the channel lookup. For example
                            // 474000KHz gives 474000, and times 1000 that is 474000000. Text that
                            // does not parse leaves the channel number unset.
                            int cn = UhfChannelMapper.frequencyToChannel(Integer
                                    .valueOf(
                                            freqStr.replace("KHz", ""))
                                    .intValue() * 1000);
                            signalInfoPanel.setInfoText(
                                    InfoField.CH_NO, "CH-"
                                            + String.valueOf(cn));
                        } catch (NumberFormatException err) {
                            // do nothing
                        }
                    }
                    if (count >= 4) {
                        String bw = strs[3];
                        signalInfoPanel.setInfoText(InfoField.BAND, bw);
                    }
                    if (count >= 7) {
                        // Only the low 16 bits are shown, so 65537 & 0xFFFF gives 1.
                        String programNumber = String
                                .valueOf(Integer.valueOf(strs[6])
                                        .intValue() & 0xFFFF);
                        signalInfoPanel.setInfoText(
                                InfoField.PROGRAM_NO,
                                programNumber);
                    }
                }
            }

        }
    }

    /**
     * Works only in live play (state 3). The panel is created if needed, but it is filled and
     * shown only for tuner types 0 and 1.
     */
    final void showSignalPanel() {
        if (session != null && playState == 3) {
            hideControlBar();

            if (signalInfoPanel == null) {
                signalInfoPanel = new ServiceInfoPopup(this);
            }

            if (CiplContainer.getTunerType() == 0
                    || CiplContainer.getTunerType() == 1) {
                updateSignalInfo();
                signalInfoPanel.show();
            }
        }
    }

    /**
     * Cancelling the dialog, by Back or by a touch outside it, runs ParentalDialogCancelListener.
     */
    final void showParentalPasswordIncorrect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
        builder.setMessage(R.string.tips_parental_psw_incor);
        builder.setOnCancelListener(new ParentalDialogCancelListener(this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void handleUnsupportedVideo() {
        // As with the encrypted-channel notice, message 21 takes the text down after 10 s.
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_NOT_SUPPORTED_CLEARED, 10000L);
    }

    /**
     * Lists the options enabled by config and tuner type in a radio dialog. Each button id is its
     * index in mPlayOps, and TrackOptionListener receives the labels so it can match the checked
     * index to an option.
     */
    final void showOptionMenu() {
        if (session != null) {
            hideControlBar();

            String mtsLabel = PlayerDataContainer.getResourceString(this, R.string.str_mts);
            String achsLabel = PlayerDataContainer.getResourceString(this, R.string.str_achs);
            String subtitleLabel = PlayerDataContainer.getResourceString(this, R.string.str_subtitle);
            String decoderLabel = PlayerDataContainer.getResourceString(this, R.string.str_video_decoder);
            String batteryLabel = PlayerDataContainer.getResourceString(this, R.string.str_battery_selection);

            ArrayList mPlayOps = new ArrayList();
            if (!ConfigLoader.getDisableAboutInfo())
                mPlayOps.add(mtsLabel);
            if (CiplContainer.getTunerType() == 2)
                mPlayOps.add(achsLabel);
            if (ConfigLoader.getShowSubtitleSetting())
                mPlayOps.add(subtitleLabel);
            if (ConfigLoader.getShowVideoDecoderOption())
                mPlayOps.add(decoderLabel);
            if (isLive && ConfigLoader.getTunerBattery())
                mPlayOps.add(batteryLabel);

            String title = PlayerDataContainer.getResourceString(this, R.string.setting);
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_cancel);

            optionDialog = new AlertDialog.Builder(this).create();
            if (optionDialog != null) {
                // The dialog is shown before its window content is replaced, because AlertDialog
                // installs its own layout on first show and would override an earlier
                // setContentView.
                optionDialog.show();

                optionDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) optionDialog.getWindow()
                        .findViewById(R.id.title);
                if (text != null) {
                    text.setText(title);
                }

                RadioGroup group = (RadioGroup) optionDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < mPlayOps.size(); ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.option_radio, null);
                        b.setId(i);
                        b.setText((CharSequence) mPlayOps.get(i));
                        group.addView(b);
                        // Focus goes to the first option so key navigation starts there.
                        if (i == 0) {
                            b.requestFocus();
                        }
                    }

                    group.setOnCheckedChangeListener(new TrackOptionListener(this, mPlayOps, mtsLabel, achsLabel, subtitleLabel, decoderLabel, batteryLabel));
                }

                final Button btn = (Button) optionDialog.getWindow()
                        .findViewById(R.id.btnOK);
                if (btn != null) {
                    btn.setText(btnText);
                    btn.setOnClickListener(new DismissClickListener(this));
                }
            }
        }

    }

    /**
     * Lists the session's audio streams, one per row of the audio table, with the name taken from
     * column 0. Button ids equal stream indices, and the caudio value marks the current one.
     * Without a table, one placeholder entry is shown.
     */
    final void showAudioDialog() {
        if (session != null) {
            CSplitBlob result = session.show("audio");
            String[] mtsStreams = null;
            int current = 0;
            if (result == null) {
                mtsStreams = new String[] {
                        PlayerDataContainer.getResourceString(this, R.string.str_no_mts)
                };
            } else {
                int streamCount = result.getNumberRows();
                mtsStreams = new String[streamCount];
                for (int i = 0; i < streamCount; ++i) {
                    mtsStreams[i] = result.getItem(i, 0);
                    Log.i(logTag, "Audio Stream: " + i + ". " + mtsStreams[i]);
                }

                if (session.getValue("caudio") != null) {
                    current = session.getValue("caudio");
                    Log.i(logTag, "Current selected audio stream index is " + current);
                }
            }
            String titleText = PlayerDataContainer.getResourceString(this, R.string.str_mts);
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_ok);

            audioDialog = new AlertDialog.Builder(this).create();
            if (audioDialog != null) {
                audioDialog.show();

                audioDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) audioDialog.getWindow().findViewById(
                        R.id.title);
                if (text != null) {
                    text.setText(titleText);
                }

                RadioGroup group = (RadioGroup) audioDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < mtsStreams.length; ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.option_radio, null);
                        b.setId(i);
                        b.setText(mtsStreams[i]);
                        group.addView(b);

                        if (current == i) {
                            b.setChecked(true);

                            b.requestFocus();
                        }
                    }

                    group.setOnCheckedChangeListener(new AudioTrackSelectListener(this));
                }

                final Button btn = (Button) audioDialog.getWindow().findViewById(
                        R.id.btnOK);
                if (btn != null) {
                    btn.setOnClickListener(new AudioDialogDismissListener(this));
                }
            }
        }

    }

    /**
     * Shows three audio channel modes. getAudioMode both reads the mode and pushes a saved one to
     * the session. The match in audioModes picks the checked button: Right gives index 2, and no
     * match or a null mode gives 0.
     */
    final void showAchsDialog() {
        if (session != null) {
            String[] achs = new String[] {
                    PlayerDataContainer.getResourceString(this, R.string.str_achs_dual),
                    PlayerDataContainer.getResourceString(this, R.string.str_achs_main),
                    PlayerDataContainer.getResourceString(this, R.string.str_achs_sub)
            };
            String titleText = PlayerDataContainer.getResourceString(this, R.string.str_achs);
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_ok);

            int current = 0;

            String modeStr = getAudioMode();

            if (modeStr != null) {
                for (int i = 0; i < audioModes.length; ++i) {
                    if (audioModes[i].equalsIgnoreCase(modeStr)) {
                        current = i;
                        break;
                    } else {
                        current = 0;
                    }
                }

                Log.i(logTag, "Current selected audio channel is " + modeStr);
            }

            achsDialog = new AlertDialog.Builder(this).create();
            if (achsDialog != null) {
                achsDialog.show();

                achsDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) achsDialog.getWindow().findViewById(
                        R.id.title);
                if (text != null) {
                    text.setText(titleText);
                }

                RadioGroup group = (RadioGroup) achsDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < achs.length; ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.option_radio, null);
                        b.setId(i);
                        b.setText(achs[i]);
                        group.addView(b);

                        if (current == i) {
                            b.setChecked(true);

                            b.requestFocus();
                        }
                    }

                    group.setOnCheckedChangeListener(new AudioModeSelectListener(this));
                }

                final Button btn = (Button) achsDialog.getWindow().findViewById(
                        R.id.btnOK);
                if (btn != null) {
                    btn.setOnClickListener(new AudioModeDismissListener(this));
                }
            }
        }
    }

    /**
     * Entry 0 is Off and stream i sits at entry i+1. The current track is applied to the session
     * before the dialog appears.
     */
    final void showSubtitleDialog() {
        if (session != null) {
            int current = 0;
            String subtitleStr = PlayerDataContainer.getResourceString(this, R.string.str_off);
            CSplitBlob result = session.show("subtitle");
            String[] subtitleStreams = null;

            if (result == null) {
                subtitleStreams = new String[] { subtitleStr };
            } else {
                int streamCount = result.getNumberRows();
                subtitleStreams = new String[streamCount + 1];
                subtitleStreams[0] = subtitleStr;

                for (int i = 0; i < streamCount; ++i) {
                    subtitleStreams[i + 1] = result.getItem(i, 0);
                    Log.i(logTag, "found subtitle:" + i + "   "
                            + subtitleStreams[i + 1]);
                }

                int subIndex = session.getValue("csubtitle");
                int savedIndex = PlayerDataContainer.getSubtitleIndex(this);

                // prefer the saved subtitle index when it is valid
                if (savedIndex < streamCount) {
                    Log.i(logTag, "get csubtitle:" + subIndex);
                    if (subIndex != savedIndex) {
                        subIndex = savedIndex;
                    }
                }

                // Example: csubtitle 1, saved index 0 and three streams give subIndex 0, so
                // selectSubtitle(0) runs and entry 1 is checked. A saved -1 also passes the test
                // above, disables subtitles and checks Off.
                if (subIndex < 0) {
                    disableSubtitle();
                } else {
                    selectSubtitle(subIndex);
                }

                current = subIndex < 0 ? 0 : subIndex + 1;
            }

            String titleText = PlayerDataContainer.getResourceString(this, R.string.str_pb_subtitle);
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_ok);

            subtitleDialog = new AlertDialog.Builder(this).create();
            if (subtitleDialog != null) {
                subtitleDialog.show();

                subtitleDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) subtitleDialog.getWindow()
                        .findViewById(R.id.title);
                if (text != null) {
                    text.setText(titleText);
                }

                RadioGroup group = (RadioGroup) subtitleDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < subtitleStreams.length; ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.option_radio, null);
                        b.setId(i);
                        b.setText(subtitleStreams[i]);
                        group.addView(b);

                        if (current == i) {
                            b.setChecked(true);

                            b.requestFocus();
                        }
                    }

                    group.setOnCheckedChangeListener(new SubTrackSelectListener(this));
                }

                final Button btn = (Button) subtitleDialog.getWindow()
                        .findViewById(R.id.btnOK);
                if (btn != null) {
                    btn.setOnClickListener(new SubtitleDialogDismissListener(this));
                }
            }
        }

    }

    /**
     * Full subtitle settings dialog. The track spinner is built the same way as in
     * showSubtitleDialog, and the font style and size spinners are filled from session tables with
     * the current value selected. Three colour rows show the session's ARGB colours as swatches.
     * All spinners share spinnerSelectedListener and all colour rows share colorClickListener.
     */
    final void showSubtitleSettings() {
        if (session != null) {
            int current = 0;
            subtitleDialog = new AlertDialog.Builder(this).create();

            if (subtitleDialog != null) {
                subtitleDialog.show();

                subtitleDialog.getWindow().setContentView(R.layout.subtitle_setting_dialog);
            }
            // Set Title.
            String titleText = PlayerDataContainer.getResourceString(this, R.string.str_pb_subtitle);
            TextView text = (TextView) subtitleDialog.getWindow()
                    .findViewById(R.id.title);
            if (text != null) {
                text.setText(titleText);
            }

            // Subtitle Track
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_item_subtitle);
            Spinner spin_subtitle_track = (Spinner) subtitleDialog.getWindow()
                    .findViewById(R.id.spinSubTrack);
            adapter.setDropDownViewResource(R.layout.cidrop_down_item);
            spin_subtitle_track.setAdapter(adapter);
            spin_subtitle_track.setOnItemSelectedListener(spinnerSelectedListener);
            TableRow tr_subtitle_track = (TableRow) subtitleDialog.getWindow()
                    .findViewById(R.id.trSubTrack);
            tr_subtitle_track.setOnClickListener(new SubTrackSpinnerClickListener(this));

            String subtitleStr = PlayerDataContainer.getResourceString(this, R.string.str_off);
            CSplitBlob result = session.show("subtitle");

            if (result == null) {
                adapter.add(subtitleStr);
            } else {
                int streamCount = result.getNumberRows();

                adapter.add(subtitleStr);
                for (int i = 0; i < streamCount; ++i) {
                    adapter.add(result.getItem(i, 0));
                    Log.i(logTag, "found subtitle:" + i + "   "
                            + adapter.getItem(i + 1));
                }

                int subIndex = session.getValue("csubtitle");
                int savedIndex = PlayerDataContainer.getSubtitleIndex(this);

                // prefer the saved subtitle index when it is valid
                if (savedIndex < streamCount) {
                    Log.i(logTag, "get csubtitle:" + subIndex);
                    if (subIndex != savedIndex) {
                        subIndex = savedIndex;
                    }
                }

                if (subIndex < 0) {
                    disableSubtitle();
                } else {
                    selectSubtitle(subIndex);
                }

                current = subIndex < 0 ? 0 : subIndex + 1;

            }
            // Uses the same index layout as showSubtitleDialog: 0 is Off and track i is at i+1.
            spin_subtitle_track.setSelection(current);

            // Subtitle Font Style
            adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_item_subtitle);
            spin_subtitle_track = (Spinner) subtitleDialog.getWindow()
                    .findViewById(R.id.spinSubFontStyle);
            adapter.setDropDownViewResource(R.layout.cidrop_down_item);
            spin_subtitle_track.setAdapter(adapter);
            spin_subtitle_track.setOnItemSelectedListener(spinnerSelectedListener);
            tr_subtitle_track = (TableRow) subtitleDialog.getWindow()
                    .findViewById(R.id.trSubFontStyle);
            tr_subtitle_track.setOnClickListener(new FontStyleSpinnerClickListener(this));

            String fontstyle = session.getString("subtitlefontstyle");
            result = session.show("subtitlefontstyle");
            if (result != null) {
                Log.i(logTag, String.format("subtitlefontstyle: %s", result.toString()));
                // Row i of the style table becomes spinner item i, so the matching row index is
                // selected while the adapter is filled.
                for (int i = 0; i < result.getNumberRows(); ++i) {
                    String s = result.getItem(i, 0);
                    adapter.add(s);
                    if (null != fontstyle && fontstyle.equalsIgnoreCase(s)) {
                        spin_subtitle_track.setSelection(i);
                    }
                }
            }

            // Subtitle Font Size
            adapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_item_subtitle);
            spin_subtitle_track = (Spinner) subtitleDialog.getWindow()
                    .findViewById(R.id.spinSubFontSize);
            adapter.setDropDownViewResource(R.layout.cidrop_down_item);
            spin_subtitle_track.setAdapter(adapter);
            spin_subtitle_track.setOnItemSelectedListener(spinnerSelectedListener);
            tr_subtitle_track = (TableRow) subtitleDialog.getWindow()
                    .findViewById(R.id.trSubFontSize);
            tr_subtitle_track.setOnClickListener(new FontSizeSpinnerClickListener(this));

            String fontsize = session.getString("subtitlefontsize");
            result = session.show("subtitlefontsize");
            if (result != null) {
                Log.i(logTag, String.format("subtitlefontsize: %s", result.toString()));
                for (int i = 0; i < result.getNumberRows(); ++i) {
                    String s = result.getItem(i, 0);
                    adapter.add(result.getItem(i, 0));
                    if (null != fontsize && fontsize.equalsIgnoreCase(s)) {
                        spin_subtitle_track.setSelection(i);
                    }
                }
            }

            // Subtitle Font Color
            RelativeLayout rtl_font_color = (RelativeLayout) subtitleDialog.getWindow()
                    .findViewById(R.id.rlFontColor);
            rtl_font_color.setOnClickListener(colorClickListener);
            ImageView img = (ImageView) subtitleDialog.getWindow()
                    .findViewById(R.id.ivFontColor);
            String color = session.getString("subtitlefontcolor");
            if (null != color) {
                // The log prints the parsed value as alpha, red, green and blue, two hex digits
                // each.
                int c = PlayerDataContainer.parseColor(color);
                Log.i(logTag, String.format("subtitlefontcolor: %s(#%02x%02x%02x%02x)", color, Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c)));
                img.setBackgroundColor(c);
            }

            // Subtitle Background Color
            rtl_font_color = (RelativeLayout) subtitleDialog.getWindow()
                    .findViewById(R.id.rlBackgroundColor);
            rtl_font_color.setOnClickListener(colorClickListener);
            img = (ImageView) subtitleDialog.getWindow()
                    .findViewById(R.id.ivBackgroundColor);
            color = session.getString("subtitlebackgroundcolor");
            if (null != color) {
                int c = PlayerDataContainer.parseColor(color);
                Log.i(logTag, String.format("subtitlebackgroundcolor: %s(#%02x%02x%02x%02x)", color, Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c)));
                img.setBackgroundColor(c);
            }

            // Subtitle Window Color
            rtl_font_color = (RelativeLayout) subtitleDialog.getWindow()
                    .findViewById(R.id.rlWindowColor);
            rtl_font_color.setOnClickListener(colorClickListener);
            img = (ImageView) subtitleDialog.getWindow()
                    .findViewById(R.id.ivWindowColor);
            color = session.getString("subtitlewindowcolor");
            if (null != color) {
                int c = PlayerDataContainer.parseColor(color);
                Log.i(logTag, String.format("subtitlewindowcolor: %s(#%02x%02x%02x%02x)", color, Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c)));
                img.setBackgroundColor(c);
            }

            Button btn = (Button) subtitleDialog.getWindow().findViewById(
                    R.id.btnOK);
            btn.setOnClickListener(new SubtitleDialogCloseListener(this));
        }

    }

    /**
     * Offers three decoder entries whose index equals the codec mode value. Outside debug mode one
     * hardware entry is hidden: index 2 on API 21 and later, index 1 before that. Users therefore
     * see one software choice and one hardware choice. Debug mode shows all three, with their
     * labels extended.
     */
    final void showDecoderDialog() {
        if (session != null) {
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_ok);
            String title = PlayerDataContainer.getResourceString(this, R.string.str_pb_preferred_decoder);
            String sw = PlayerDataContainer.getResourceString(this, R.string.str_pb_sw_decoder);
            String hw = PlayerDataContainer.getResourceString(this, R.string.str_pb_hw_decoder);
            String[] decoderNames = new String[] { sw, hw, hw };
            if (utils.isDebugMode(this)) {
                decoderNames[1] = decoderNames[1] + " (media codec)";
            }
            if (utils.isDebugMode(this)) {
                decoderNames[2] = decoderNames[2] + " (OMX)";
            }
            int current = utils.getVideoCodecMode(this);

            decoderDialog = new AlertDialog.Builder(this).create();

            if (decoderDialog != null) {
                decoderDialog.show();

                decoderDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) decoderDialog.getWindow()
                        .findViewById(R.id.title);
                if (text != null) {
                    text.setText(title);
                }

                RadioGroup group = (RadioGroup) decoderDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < decoderNames.length; ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.option_radio, null);
                        b.setId(i);
                        b.setText(decoderNames[i]);
                        group.addView(b);

                        if (current == i) {
                            b.setChecked(true);

                            b.requestFocus();
                        }

                        if (!utils.isDebugMode(this)) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (i == 2)
                                    b.setVisibility(View.GONE);
                            } else {
                                if (i == 1)
                                    b.setVisibility(View.GONE);
                            }
                        }
                    }

                    group.setOnCheckedChangeListener(new VideoCodecSelectListener(this));
                }

                final Button btn = (Button) decoderDialog.getWindow()
                        .findViewById(R.id.btnOK);
                if (btn != null) {
                    btn.setOnClickListener(new VideoCodecDismissListener(this));
                }
            }
        }
    }

    /**
     * Offers two choices. A stored battery display of 2 checks the tuner entry at index 1; any
     * other value checks the host entry at index 0.
     */
    final void showBatteryDialog() {
        if (session != null) {
            String btnText = PlayerDataContainer.getResourceString(this, R.string.str_ok);
            String title = PlayerDataContainer.getResourceString(this, R.string.str_pb_preferred_Battery);
            String hostBattery = PlayerDataContainer.getResourceString(this, R.string.str_pb_host_battery);
            String tunerBattery = PlayerDataContainer.getResourceString(this, R.string.str_pb_tuner_battery);

            String[] batteryArray = new String[] { hostBattery, tunerBattery };
            int current = utils.getBatteryDisplay(this);
            current = (current == 2 ? 1 : 0);

            batteryDialog = new AlertDialog.Builder(this).create();

            if (batteryDialog != null) {
                batteryDialog.show();

                batteryDialog.getWindow().setContentView(R.layout.option_dialog);
                TextView text = (TextView) batteryDialog.getWindow()
                        .findViewById(R.id.title);
                if (text != null) {
                    text.setText(title);
                }

                RadioGroup group = (RadioGroup) batteryDialog.getWindow()
                        .findViewById(R.id.radioGroup);
                if (group != null) {
                    for (int i = 0; i < batteryArray.length; ++i) {
                        RadioButton b = (RadioButton) ((LayoutInflater) getSystemService(
                                LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.option_radio, null);
                        b.setId(i);
                        b.setText(batteryArray[i]);
                        group.addView(b);

                        if (current == i) {
                            b.setChecked(true);
                            b.requestFocus();
                        }
                    }

                    group.setOnCheckedChangeListener(new OptionSelectListener(this));
                }

                final Button btn = (Button) batteryDialog.getWindow().findViewById(
                        R.id.btnOK);
                if (btn != null) {
                    btn.setOnClickListener(new OptionDismissListener(this));
                }
            }
        }
    }

    /**
     * Turns subtitles off in the session, clears the shown bitmap and cancels a queued frame
     * update so an old frame does not come back. -1 is saved as the index, which the subtitle
     * dialogs then show as Off.
     */
    final void disableSubtitle() {
        session.select("subtitle", -1);

        session.setValue("subtitle", 0);
        subtitleImage.setImageBitmap(null);

        if (messageHandler.hasMessages(PlaybackHandler.PMSG_UPDATE_TVC_SUBTITLE)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_UPDATE_TVC_SUBTITLE);
        }
        PlayerDataContainer.setSubtitleIndex(this, -1);
        Log.i(logTag, "Disable Subtitle ...");
    }

    /**
     * Any pending start message is replaced, so repeated calls start play only once, after the
     * last delay. In factory test mode the message carries ShowControlBar false.
     */
    void schedulePlayStart(int delayMs) {
        if (messageHandler.hasMessages(PlaybackHandler.PMSG_DO_START_PLAYFILE)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_DO_START_PLAYFILE);
        }

        // Each scheduled start also restarts the control bar's hide timer.
        resetControlBarTimeout();

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_DO_START_PLAYFILE;

        Bundle data = new Bundle();

        data.clear();
        if (ConfigLoader.getEnableFactoryTestingMode()) {
            data.putBoolean("ShowControlBar", false);
        } else {
            data.putBoolean("ShowControlBar", true);
        }
        msg.setData(data);

        messageHandler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * Reports a host battery level to the control bar with source code 1. Engine battery reports
     * arrive through onBatteryChanged with arg1 set to 2.
     */
    void updateBatteryStatus(int batPercent, boolean isCharging) {
        if (controlBar != null) {
            PercentValue batteryStatus = new PercentValue();
            batteryStatus.setValue(batPercent);
            batteryStatus.setFlag(isCharging);
            controlBar.onBatteryChanged(batteryStatus, 1);
        }
    }

    boolean isCharging(Intent intent) {
        boolean isCharging_status = false;
        int status = intent.getIntExtra("status", -1);
        // 2 and 5 are BatteryManager's charging and full statuses, so a full battery also counts
        // as charging.
        if (status == 2 || status == 5) {
            isCharging_status = true;
        }
        if (intent.getIntExtra("plugged", -1) == 1) {
        }
        return isCharging_status;
    }

    /**
     * Sends the stop command and then hides the Ginga views at once, without waiting for a stop
     * notice.
     */
    private void stopGinga() {
        Log.i(logTag, "Stop Ginga");
        session.setString("componentcmd", "ginga,stop");
        handleGingaAppStopped();
    }

    private boolean isGingaRunning() {
        return gingaRunning;
    }

    private void resetGingaProgress() {
        // ginga download progress
        View progressContent = findViewById(R.id.ginga_download_progress_container);
        ProgressBar progress = (ProgressBar) findViewById(R.id.ginga_download_progress);
        if (progressContent != null && progress != null) {
            progress.setMax(100);
            progress.setProgress(0);
        }
    }

    /**
     * Hides the Ginga surface, container and download progress. It then turns automatic layout
     * back on and reruns layoutSurface, which replaces any geometry set by resizeVideo.
     */
    final void handleGingaAppStopped() {
        Log.i(logTag, "do Application Stopped!");
        gingaRunning = false;
        if (gingaContainer != null) {
            gingaContainer.setVisibility(View.INVISIBLE);
        }
        if (gingaSurface != null) {
            gingaSurface.setVisibility(View.INVISIBLE);
        }
        resetGingaProgress();
        // ginga download progress
        View progressContent = findViewById(R.id.ginga_download_progress_container);
        if (progressContent != null) {
            progressContent.setVisibility(View.INVISIBLE);
        }
        surfaceAutoLayout = true;
        layoutSurface();
        Log.i(logTag, "do Ginga APP stopped done");
    }

    /**
     * The star shows whether a storage entry exists under the current service key. File mode
     * leaves it untouched.
     */
    private void updateFavoriteIcon() {
        if (isLive && ConfigLoader.getEnableFavorite()) {
            String key = getCurrentServiceKey();
            if (CommonUtils.hasStorageEntry(getApplicationContext(), key)) {
                controlBar.setBackground(R.id.favorite_icon,
                        R.drawable.favorite_checked);
            } else {
                controlBar.setBackground(R.id.favorite_icon,
                        R.drawable.favorite_unchecked);
            }
        }
    }

    private final void bindChannelNumberViews() {
        channelNoContainer = findViewById(R.id.ChNo);

        channelDigit1 = (ImageView) findViewById(R.id.ChNo1);
        channelDigit2 = (ImageView) findViewById(R.id.ChNo2);
        channelDigit3 = (ImageView) findViewById(R.id.ChNo3);
        channelDigit4 = (ImageView) findViewById(R.id.ChNo4);
        setChannelNumberVisible(false);
    }

    /**
     * Shows a long toast with the channel name and the present event. Nothing is shown outside
     * live mode, for an out-of-range position, or while the control bar is up.
     */
    private void showChannelInfo() {
        if (!isLive) {
            Log.e(logTag, "error show channel info pop!");
        } else {
            if (channelInfoToast == null) {
                View popupContent = getLayoutInflater().inflate(
                        R.layout.chinfo_pop, null);
                channelInfoToast = new Toast(this);
                channelInfoToast.setDuration(Toast.LENGTH_LONG);
                channelInfoToast.setView(popupContent);
            }

            ArrayList list = utils
                    .getChannelList(104);
            if (list == null || servicePosition < 0
                    || servicePosition >= list.size()) {
                return;
            }

            if (controlBar.isControlBarShowing()) {
                Log.d(logTag, "maybe switch channel in right panel.");
            } else {
                ChannelItem item = (ChannelItem) list
                        .get(servicePosition);
                String channelText = item.name;
                boolean displayLcn = CiplContainer.useLcnToDisplay();
                // With LCN display, an LCN of 0 or 00.00 is left out. Without it the 1-based
                // position is used, so position 4 named News becomes 5.  News.
                if (displayLcn) {
                    if (!item.lcn.equalsIgnoreCase("0")
                            && !item.lcn
                                    .equalsIgnoreCase("00.00")) {
                        channelText = item.lcn + ".  " + item.name;
                    } else {
                        channelText = item.name;
                    }
                } else {
                    channelText = (servicePosition + 1) + ".  " + item.name;
                }
                String presentText = getPresentProgramText();
                ((TextView) channelInfoToast.getView().findViewById(
                        R.id.tv_chinfo_title)).setText(channelText);
                ((TextView) channelInfoToast.getView().findViewById(
                        R.id.tv_chinfo_present)).setText(presentText);
                channelInfoToast.show();
            }
        }
    }

    private void cancelChannelInfo() {
        if (channelInfoToast != null) {
            channelInfoToast.cancel();
        }
    }

    /**
     * Stored aspect mode, or 1 when none was saved.
     */
    final int getAspectRatioMode() {
        return PreferenceManager
                .getDefaultSharedPreferences(PlaybackActivity.this).getInt(
                        "aspect_ratio_mode", 1);
    }

    /**
     * Sizes surfaceParams for the aspect mode and applies them to the video surface. Mode 0 and
     * unknown modes stretch the video to the screen. Mode 1 fits it inside the screen. Mode 2
     * fills the screen and lets the overflow spill equally past both edges.
     */
    final void layoutSurface() {
        int cx = screenWidth;
        int cy = screenHeight;

        Log.i(logTag, "screen: (" + cx + ", " + cy + ")");

        RelativeLayout.LayoutParams params = surfaceParams;

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.surface_container);

        float fVideoSrcRatio = videoRatio;

        Log.e(logTag, "mVideoSrcRatio is " + videoRatio);

        if (fVideoSrcRatio <= 0.0f) {
            return;
        }
        try {
            switch (getAspectRatioMode()) {
            case 0:
                params.leftMargin = 0;
                params.topMargin = 0;
                params.width = cx;
                params.height = cy;
                break;
            case 1:
                // Example with a 1280x720 screen and ratio 1.25: 720 * 1.25 is 900, which is under
                // 1280. The result is width 900, height 720 and left margin (1280 - 900) / 2 =
                // 190.
                if (cx > (int) (cy * fVideoSrcRatio)) {
                    params.topMargin = 0;
                    params.height = cy;
                    params.width = (int) (fVideoSrcRatio * cy);
                    params.leftMargin = (cx - params.width) / 2;
                } else {
                    params.leftMargin = 0;
                    params.width = cx;
                    params.height = (int) (cx / fVideoSrcRatio);
                    params.topMargin = (cy - params.height) / 2;
                }
                break;
            case 2:
                // The same screen in mode 2 gives width 1280 and height 1280 / 1.25 = 1024. The
                // top and bottom margins are (720 - 1024) / 2 = -152, so 152 pixels spill past
                // each edge.
                if (cx > (int) (cy * fVideoSrcRatio)) {
                    params.leftMargin = 0;
                    params.width = cx;
                    params.height = (int) (cx / fVideoSrcRatio);
                    params.topMargin = (cy - params.height) / 2;
                    params.bottomMargin = (cy - params.height) / 2;
                } else {
                    params.topMargin = 0;
                    params.height = cy;
                    params.width = (int) (fVideoSrcRatio * cy);
                    params.leftMargin = (cx - params.width) / 2;
                    params.rightMargin = (cx - params.width) / 2;
                }
                break;
            default:
                params.leftMargin = 0;
                params.topMargin = 0;
                params.width = cx;
                params.height = cy;
                break;
            }

            Log.i(logTag, "[layoutSurfaceOfHor] lm,tm,w,h:"
                    + params.leftMargin + "," + params.topMargin + ","
                    + params.width + "," + params.height);
            Log.i(logTag, "rm = " + params.rightMargin + ", bm = "
                    + params.bottomMargin);

            Log.i(logTag, "[layoutSurfaceOfHor] --- mSurfaceView: "
                    + videoSurface);

            videoSurface.setLayoutParams(params);
            layoutDirty = true;

            // The subtitle area is refitted to the new surface size.
            refreshSubtitleContainer();
        } catch (Exception e) {
            Log.e(logTag, "error: " + e.getMessage(), e);
        }
    }

    /**
     * Fits the subtitle container to the picture inside the surface and aligns it with the bottom
     * of the surface. Nothing happens while the surface is hidden or any needed size is 0.
     */
    final void refreshSubtitleContainer() {
        if (videoSurface == null || !videoSurface.isShown()) {
            return;
        }

        RelativeLayout.LayoutParams pSurface = (RelativeLayout.LayoutParams) videoSurface
                .getLayoutParams();

        if (pSurface.width == 0 || pSurface.height == 0 || videoWidth == 0
                || videoHeight == 0) {
            // videoWidth/videoHeight may not be ready yet
            return;
        }

        int paramsSurfaceView_w = videoSurface.getWidth();
        int paramsSurfaceView_h = videoSurface.getHeight();

        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.surface_container);

        if (subtitleContainer != null) {
            RelativeLayout.LayoutParams paramsSubtitleContainer = (RelativeLayout.LayoutParams) subtitleContainer
                    .getLayoutParams();
            paramsSubtitleContainer.leftMargin = pSurface.leftMargin;
            paramsSubtitleContainer.width = paramsSurfaceView_w;

            if (paramsSurfaceView_w > displayWidth) {
                paramsSubtitleContainer.width = displayWidth;
                paramsSubtitleContainer.leftMargin = 0;
                paramsSubtitleContainer.rightMargin = 0;
            }

            Log.i(logTag, "paramsSurfaceView(w, h): ("
                    + paramsSurfaceView_w + ", " + paramsSurfaceView_h + ")");

            // determine and adjust for the correct subtitle height
            double dZoomX = (double) paramsSurfaceView_w / videoWidth;
            double dZoomY = (double) paramsSurfaceView_h / videoHeight;
            // The smaller zoom bounds the picture. Example: surface 1440x1080 and video 720x576
            // give zoomX 2.0 and zoomY 1.875. The height therefore stays 1080 and the width
            // becomes 720 * 1080 / 576 = 1350. Each side margin is (1440 - 1350) / 2 = 45.
            boolean bUseX = dZoomX < dZoomY;

            Log.i(logTag, "dZoomX: " + dZoomX + ", dZoomY: " + dZoomY + ",  bUseX: "
                    + bUseX);

            if (bUseX) {
                paramsSubtitleContainer.height = videoHeight
                        * paramsSurfaceView_w / videoWidth;
                paramsSubtitleContainer.width = (paramsSurfaceView_w);
            } else {
                paramsSubtitleContainer.height = pSurface.height;
                paramsSubtitleContainer.width = videoWidth
                        * paramsSurfaceView_h / videoHeight;
            }

            paramsSubtitleContainer.leftMargin = (paramsSurfaceView_w
                    - paramsSubtitleContainer.width) / 2;
            paramsSubtitleContainer.rightMargin = paramsSubtitleContainer.leftMargin;
            paramsSubtitleContainer.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.surface_view);
            // A surface taller than the display would put its bottom edge off screen, so the
            // container is also pinned to the bottom of the parent.
            if (pSurface.height > displayHeight) {
                paramsSubtitleContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            Log.i(logTag, "[refreshSubtitleContainer] lm,tm,w,h:"
                    + paramsSubtitleContainer.leftMargin
                    + ","
                    + paramsSubtitleContainer.topMargin
                    + ","
                    + paramsSubtitleContainer.width
                    + ","
                    + paramsSubtitleContainer.height);
            Log.i(logTag, "rm = " + paramsSubtitleContainer.rightMargin
                    + ", bm = " + paramsSubtitleContainer.bottomMargin);

            relativeLayout.updateViewLayout(subtitleContainer,
                    paramsSubtitleContainer);
        }
    }

    final void saveRecordedFile() {
        try {
            if (recordedFileInfo != null) {
                // The elapsed recording time in milliseconds is stored, formatted, in the duration
                // field. recordedFileInfo is cleared in every case, so a recording is saved at
                // most once.
                long value = System.currentTimeMillis() - recordedFileInfo.startTime;
                recordedFileInfo.duration = PlayerDataContainer.formatDuration(String
                        .valueOf(value));
                utils.addRecordFile(recordedFileInfo);
                // 1.6 is stored as the ratio when no positive video ratio is known.
                float ratio = videoRatio <= 0f ? 1.6f : videoRatio;
                PlayerDataContainer.insertRecord(utils.openRecordDatabase(),
                        recordedFileInfo, ratio);
                Log.i(logTag, "SaveRecedFileToDB------->"
                        + Thread.currentThread().getName() + "---->"
                        + recordedFileInfo.filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recordedFileInfo = null;
        }
    }

    /**
     * Starts or stops recording of the live service; returns -1 unless a session exists and
     * playState is 3. Starting needs mounted external storage and at least 2048 free as reported
     * by CommonUtils.getAvailableSpace. It installs the record listener and sets the limits before
     * session.start. Stopping removes the listener first and saves the file entry when the stop
     * succeeds.
     */
    final int toggleRecording() {
        int result = 0;
        if (session != null
                && playState == 3) {
            // prepare record file name
            String recordPath = utils.getRecordDir(false);
            SessionListenerRegistry registry;
            registry = this.container
                    .getSession(CiplContainer.mDefSessionStr);

            if (isRecording) {
                if (registry != null) {
                    registry.setScanListener(null);
                }

                stopRecordingUi();

                // isRecording is cleared even when the stop fails, so the next call starts a new
                // recording.
                CiplError ret = session.stop("record");
                if (!ret.failed()) {
                    Log.e(logTag, "stop record OK");
                    isRecording = false;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_record);

                    String prefix = PlayerDataContainer.getResourceString(this, R.string.str_save_record_file_to);
                    showLongToast(prefix + "\r\n" + recordPath);

                    saveRecordedFile();
                } else {
                    isRecording = false;
                }
            } else {
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    showShortToast(PlayerDataContainer.getResourceString(this,
                            R.string.str_sdcard_notready));
                } else if (CommonUtils.getAvailableSpace(recordPath, 1) < 2048L) {
                    showShortToast(PlayerDataContainer.getResourceString(this,
                            R.string.str_nofreespace));
                } else {
                    if (registry != null) {
                        registry.setScanListener(sessionRecordListener);
                    }
                    // MP4 recordings get 2048 for recordfilelimit and recordspace, others get
                    // 4096. Only MP4 also sets recordformat.
                    if (ConfigLoader.getRecordToMp4()) {
                        session.setValue("recordfilelimit", 2048);
                        session.setValue("recordspace", 2048);
                    } else {
                        session.setValue("recordfilelimit", 4096);
                        session.setValue("recordspace", 4096);
                    }

                    if (ConfigLoader.getRecordToMp4()) {
                        session.setString("recordformat", "mp4");
                    }

                    Log.d(logTag, "recordspace: " + session.getValue("recordspace"));

                    CiplError hr = session.start("record",
                            utils.getRecordDir(true));

                    // Only a result equal to CI_SOK counts as started. Any other result removes
                    // the listener again and shows the failure toast.
                    if (CiplError.CI_SOK == hr) {
                        isRecording = true;
                        controlBar.setButtonImage(
                                R.id.btn_tc_rec_play_pause,
                                R.drawable.btn_record_stop);

                        showShortToast(PlayerDataContainer.getResourceString(this, R.string.str_start_recording));

                        startRecordingUi();
                    } else {
                        showShortToast(PlayerDataContainer.getResourceString(this, R.string.str_record_fail));

                        if (registry != null) {
                            registry.setScanListener(null);
                        }
                    }

                }
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Starts the blinking record flag, the time display and the clock thread, and disables the pop
     * menu while recording runs.
     */
    private void startRecordingUi() {
        if (recordFlag != null) {
            recordFlag.setVisibility(View.VISIBLE);
            recordFlag.setBackgroundResource(R.anim.living_record_coruscate);
            AnimationDrawable frameAnimation = (AnimationDrawable) recordFlag
                    .getBackground();
            if (frameAnimation != null && !frameAnimation.isRunning()) {
                frameAnimation.start();
                Log.d(logTag, "start signal animation");
            }
        }
        if (null != recTimeDisplay) {
            recordTime = "00:00:00";
            recTimeDisplay.setText(recordTime);
            recTimeDisplay.setVisibility(View.VISIBLE);
        }
        recordStartDate = new Date();
        // A Thread can be started only once, so stopRecordingUi sets this field to null. Without
        // that, start() would throw IllegalThreadStateException on the next recording.
        if (recordTimerThread == null) {
            recordTimerThread = new Thread(
                    new ClockUpdateThread(this));
        }
        recordTimerThread.start();

        controlBar.setPopMenuEnabled(false);
    }

    final void stopRecordingUi() {
        if (recordFlag != null) {
            // The instanceof check keeps the cast from failing when some other background is set.
            if ((recordFlag.getBackground() instanceof AnimationDrawable)) {
                AnimationDrawable frameAnimation = (AnimationDrawable) recordFlag
                        .getBackground();
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                    Log.d(logTag, "stop signal animation");
                }
            }
            recordFlag.setBackgroundDrawable(null);
            recordFlag.setVisibility(View.GONE);
        }
        // The clock thread is interrupted and dropped, so startRecordingUi creates a new one next
        // time.
        if (recordTimerThread != null) {
            recordTimerThread.interrupt();
            recordTimerThread = null;
        }
        if (recTimeDisplay != null) {
            recordTime = "00:00:00";
            recTimeDisplay.setText(recordTime);
            recTimeDisplay.setVisibility(View.GONE);
        }

        controlBar.setPopMenuEnabled(true);
    }

    // Returns the ServiceId for the current service
    final int getCurrentServiceId() {
        // File mode always uses service 0. Live mode maps servicePosition through
        // utils.findChannelPosition.
        return isLive ? utils.findChannelPosition(servicePosition) : 0;
    }

    final String getCurrentServiceKey() {
        return isLive ? utils.getChannelUrl(servicePosition) : null;
    }

    /**
     * Sets the control-bar title in the same format as showChannelInfo. A position past the end
     * clears both texts, and a null list leaves them as they are.
     */
    final void updateChannelTitle() {
        ArrayList list = utils.getChannelList(104);

        if (list == null) {

        } else {
            if (list != null && servicePosition < list.size()) {
                ChannelItem item = (ChannelItem) list.get(servicePosition);

                String name = item.name;
                boolean displayLcn = CiplContainer.useLcnToDisplay();
                if (displayLcn) {
                    if (!item.lcn.equalsIgnoreCase("0")
                            && !item.lcn.equalsIgnoreCase("00.00")) {
                        name = item.lcn + ".  " + item.name;
                    } else {
                        name = item.name;
                    }
                } else {
                    name = (servicePosition + 1) + ".  " + item.name;
                }
                String present = getPresentProgramText();
                controlBar.setChannelText(name, present);
            } else {
                controlBar.setChannelText("", "");
            }
        }
    }

    /**
     * Builds "start - end title" from the first present-event row, using characters 11 to 18 of
     * each time string. An empty table, a null session or any exception, such as a time string
     * that is too short, gives an empty string.
     */
    private String getPresentProgramText() {
        String text = null;
        if (session == null) {
            text = new String("");
        } else {
            CSplitBlob presentResult = session.show("programpresent "
                    + getCurrentServiceId());

            if (presentResult == null) {
                text = new String("");
            } else {
                int i = 0;
                int eventCnt = presentResult.getNumberRows();
                if (0 < eventCnt) {
                    try {
                        String eventTitle = presentResult.getItem(i, 0);
                        String startTime = presentResult.getItem(i, 2);
                        String endTime = presentResult.getItem(i, 3);
                        text = startTime.substring(11, 19) + " - "
                                + endTime.substring(11, 19) + " "
                                + eventTitle;
                    } catch (Exception e) {
                        text = null;
                    }

                }
                if (text == null) {
                    text = new String("");
                }

            }
        }
        return text;
    }

    private void saveChannelPosition() {
        if (isLive && utils != null) {
            // The service id is stored, not the list position.
            utils.setCurrentChannel(getCurrentServiceId());
        }
    }

    /**
     * Runs on volume keys. A visible control bar gets a refresh 200 ms later.
     */
    private void showControlBarOnKey() {

        if (controlBar != null) {
            controlBar.setMute(false, true);
            if (controlBar.isControlBarShowing()) {
                messageHandler.postDelayed(new PlayerRefreshRunnable(this),
                        200L);
            }
        }
    }

    final void showControlBar() {
        Log.i(logTag, "showControlBar");

        // The channel toast is cancelled so it does not cover the bar.
        if (controlBar != null && !controlBar.isControlBarShowing()) {

            messageHandler.postDelayed(new PlayerResetRunnable(this),
                    200L);
            cancelChannelInfo();
            controlBar.show();
        }
    }

    final void hideControlBar() {
        Log.i(logTag, "hideControlBar");

        if (controlBar != null && controlBar.isControlBarShowing()) {
            controlBar.hide();
        }
    }

    final void resetControlBarTimeout() {
        if (controlBar != null) {
            controlBar.scheduleHide();
        }
    }

    /**
     * Pauses first, then drops any queued resume so play stays paused while the popup is up. The
     * full-screen, focusable popup is built once, with a click listener on its play button and a
     * touch listener on its layout.
     */
    final void showPlayPopup() {
        pausePlayback();// Pause first

        hideControlBar();

        if (messageHandler.hasMessages(PlaybackHandler.PMSG_RESUME_PLAYBACK)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_RESUME_PLAYBACK);
        }

        if (playPopup == null) {
            playPopupLayout = (RelativeLayout) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.playback_playbtn_popup, null);
            playPopup = new PopupWindow(playPopupLayout,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, true);

            ((Button) playPopupLayout.findViewById(R.id.btn_tc_rec_play_pause))
                    .setOnClickListener(new PlaybackTapClickListener(this));
            playPopupLayout.setOnTouchListener(new PlaybackTouchListener(this));
        }

        playPopup.showAtLocation(playPopupLayout, Gravity.NO_GRAVITY, 0, 0);
        playPopup.update();
    }

    /**
     * In live mode, closing a showing popup also shows the tuner-initializing toast.
     */
    final void dismissPlayPopup() {
        if (playPopup != null) {
            if (playPopup.isShowing()) {
                if (isLive) {
                    String str = PlayerDataContainer.getResourceString(this,
                            R.string.str_tuner_initializing);
                    Log.i(logTag, str);
                    showShortToast(str);
                }

                playPopup.dismiss();
            }
        }
    }

    /**
     * releaseSession runs before finish. The later call from onDestroy finds isReleased set and
     * does nothing.
     */
    final void exitActivity() {
        cancelChannelInfo();

        releaseSession();

        Log.i(logTag, "exitActivity");

        finish();
    }

    /**
     * Returns the session's audiomode, replaced by the saved track when the two differ. For
     * example, session Stereo with saved Left sets the session to Left and returns Left. Returns
     * null when the session reports no mode.
     */
    private String getAudioMode() {
        String currentAudioMode = null;
        String audioMode = session.getString("audiomode");
        if (audioMode == null) {
            return currentAudioMode;
        }

        String savedAudioMode = PlayerDataContainer.getAudioTrack(this);
        currentAudioMode = audioMode;

        if (savedAudioMode != null && !savedAudioMode.equalsIgnoreCase(audioMode)) {
            session.setString("audiomode", savedAudioMode);
            currentAudioMode = savedAudioMode;
        }

        return currentAudioMode;
    }

    private void syncAudioMode() {
        // Called for its effect of pushing the saved mode into the session; the returned mode is
        // not needed here.
        getAudioMode();
    }

    /**
     * Called before each service select, in both startPlayFile and resumePlayback.
     */
    private void syncPlayerSettings() {
        // sync writable path
        setWritablePath();

        // sync interact rect
        setInteractRect();
    }

    private void setWritablePath() {
        if (session != null) {
            String writeablePath = getFilesDir().getAbsolutePath();
            Log.i(logTag, "Files Dir: " + writeablePath);
            session.setString("writablepath", writeablePath);
        }
    }

    private void setInteractRect() {
        if (session != null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // The rect covers the whole display, for example 0 0 1920 1080.
            String rect = "0 0 " + metric.widthPixels + " "
                    + metric.heightPixels;
            session.setArray("interactwndrect", rect);
        }
    }

    /**
     * Creates the Ginga temp folder under the files dir and routes taps on the Ginga surface to
     * GingaTapTouchListener. cleanupGingaFiles deletes the folder in onDestroy.
     */
    private void initGingaTouch() {
        if (ConfigLoader.getEnableGinga()) {
            String path = getFilesDir().getAbsolutePath() + "/"
                    + CommonUtils.getTempFolderName();
            CommonUtils.createFolder(path);

            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            Log.i(logTag, "DisplayMetrics " + metric.widthPixels + ","
                    + metric.heightPixels);

            gingaSurface.setOnTouchListener(new GingaTapTouchListener(this));
        }
    }

    private void cleanupGingaFiles() {
        if (ConfigLoader.getEnableGinga()) {
            String path = getFilesDir().getAbsolutePath() + "/"
                    + CommonUtils.getTempFolderName();
            CommonUtils.deleteRecursive(path);
        }
    }

    /**
     * An out-of-range position wraps to 0. The switch happens only in live states 3 or 4 with
     * services present. The current service is closed first, and the start message 500 ms
     * later starts the new one.
     */
    void changeServicePos(int nPos) {
        resetControlBarTimeout();
        ArrayList list = utils.getChannelList(104);
        if (list != null) {
            if (nPos < 0 || nPos >= list.size()) {
                nPos = 0;
            }
            // Choosing the position already in use does nothing.
            if (nPos != servicePosition) {
                if ((playState == 3 || playState == 4)
                        && serviceCount > 0) {
                    closeFile();
                    servicePosition = nPos;
                    updateChannelTitle();
                    Log.d(logTag, "mCurrServicePos=" + servicePosition);
                    schedulePlayStart(500);
                }
            }
        }

    }

    /**
     * Places the surface at an absolute rectangle. It turns automatic layout off so surfaceChanged
     * does not post a relayout over it.
     */
    final void resizeVideo(int x, int y, int w, int h) {
        Log.i(logTag, "do Video Resize: " + x + "," + y + "," + w + "," + h);
        if (videoSurface != null) {
            surfaceAutoLayout = false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurface
                    .getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            params.width = w;
            params.height = h;

            videoSurface.setLayoutParams(params);
        }
    }

    // ///////////////////////////////////////////////////
    // Ginga related methods
    // ///////////////////////////////////////////////////
    private void setGingaButtonsVisible(boolean show) {
        View container = findViewById(R.id.ginga_buttons);
        if (container != null) {
            if (show) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example: keys 1 then 2 give 12, shown in the typing style, with PMSG_SWITCH_CHANNEL carrying
     * ch_no 12 after 2000 ms; each new digit replaces that message. Once the number reaches 1000
     * it switches at once, and a number past 9999 resets to 0 and returns false. Enter switches to
     * the typed number right away when it is above 0.
     */
    private boolean handleNumberKey(int number, boolean bSwitch) {
        Log.d(logTag, "[OnNumberKey] key number:" + number + ", bOK:"
                + bSwitch);

        if (bSwitch) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_SWITCH_CHANNEL);
            if (channelKeyNumber > 0) {
                trySwitchChannel(channelKeyNumber);
            }
        } else {
            channelKeyNumber = channelKeyNumber * 10 + number;
            if (channelKeyNumber > 9999) {
                Log.e(logTag, "[OnNumberKey] invalid mKeyChNo: "
                        + channelKeyNumber);
                channelKeyNumber = 0;
                return false;
            }
            messageHandler.removeMessages(PlaybackHandler.PMSG_SWITCH_CHANNEL);
            showChannelNumber(channelKeyNumber, false);
            if (channelKeyNumber > 999) {
                trySwitchChannel(channelKeyNumber);

            } else {

                Bundle data = new Bundle();
                data.putInt("ch_no", channelKeyNumber);
                Message msg = new Message();
                msg.what = PlaybackHandler.PMSG_SWITCH_CHANNEL;
                msg.setData(data);
                messageHandler.sendMessageDelayed(msg, numberKeyDelayMs);
            }
        }
        return true;
    }

    /**
     * Digits 0 to 9 map to their own image. Anything else, such as the -1 used for empty leading
     * positions, maps to the no-digit entry of the chosen set.
     */
    private int channelNumberDrawable(int no, boolean bDef) {
        if (no < 0 || no > 9) {
            return bDef ? channelNoDrawables[11] : channelNoDrawablesAlt[10];
        } else {
            return bDef ? channelNoDrawables[no] : channelNoDrawablesAlt[no];
        }
    }

    /**
     * Subtitles are enabled before the track is selected and the old bitmap is cleared. The index
     * is saved for the dialogs.
     */
    void selectSubtitle(int subIndex) {
        session.setValue("subtitle", 1);
        session.select("subtitle", subIndex);

        subtitleImage.setImageBitmap(null);

        PlayerDataContainer.setSubtitleIndex(this, subIndex);
        Log.i(logTag, "enable subtitle:" + subIndex);
    }

    private void setGingaNumbersVisible(boolean visible) {
        View container = findViewById(R.id.ginga_numbers);
        if (container != null) {
            if (visible) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    void saveAspectRatioMode(int aspectMode) {
        try {
            SharedPreferences.Editor pref = PreferenceManager
                    .getDefaultSharedPreferences(PlaybackActivity.this).edit();
            pref.putInt("aspect_ratio_mode", aspectMode);
            // commit writes synchronously, so the next getAspectRatioMode call already sees the
            // new mode.
            pref.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Ginga download as a percentage using integer division, so step 3 of 8 gives 37.
     * Negative values are ignored, and the progress view hides when step equals total.
     */
    private void updateDownloadProgress(int step, int total) {
        if (step < 0 || total < 0) {
            return;
        }

        // ginga download progress
        View progressContent = findViewById(R.id.ginga_download_progress_container);
        ProgressBar progress = (ProgressBar) findViewById(R.id.ginga_download_progress);
        if (progressContent != null && progress != null) {
            progress.setProgress((step * 100) / total);
            if (step == total) {
                // completed
                progressContent.setVisibility(View.INVISIBLE);
            } else if (progressContent.getVisibility() != View.VISIBLE) {
                // start downloading
                progressContent.setVisibility(View.VISIBLE);
                progress.setMax(100);
                progress.setProgress(0);
            }
        }
    }

    // for channel number
    private void showChannelNumber(int number, boolean bOK) {
        // bOK picks the default digit set after a switch and the typing set otherwise. The hide
        // message is replaced on each call, so the number hides five seconds after the last call.
        messageHandler.removeMessages(PlaybackHandler.PMSG_HIDE_CHANNEL_NUMBER);

        // Empty leading positions get -1. For example, 305 shows blank, 3, 0, 5, and 7 shows three
        // blanks followed by 7.
        int wan = number < 1000 ? -1 : number / 1000;
        channelDigit1.setImageResource(channelNumberDrawable(wan, bOK));
        int qian = number < 100 ? -1 : (number % 1000) / 100;
        channelDigit2.setImageResource(channelNumberDrawable(qian, bOK));
        int bai = number >= 10 ? (number % 100) / 10 : -1;
        channelDigit3.setImageResource(channelNumberDrawable(bai, bOK));
        int shi = number % 10;
        channelDigit4.setImageResource(channelNumberDrawable(shi, bOK));

        setChannelNumberVisible(true);

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_HIDE_CHANNEL_NUMBER;
        messageHandler.sendMessageDelayed(msg, 5000L);
    }

    void setChannelNumberVisible(boolean visible) {
        channelNoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        channelDigit1.setVisibility(visible ? View.VISIBLE : View.GONE);
        channelDigit2.setVisibility(visible ? View.VISIBLE : View.GONE);
        channelDigit3.setVisibility(visible ? View.VISIBLE : View.GONE);
        channelDigit4.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks for the channel whose LCN, with dots removed and read as an integer, equals chNo; LCN
     * 12.1 matches 121. On a match it switches there and shows the number in the default style.
     * The finally block resets the typed number in every case. An LCN that is not a number throws
     * NumberFormatException to the caller.
     */
    boolean trySwitchChannel(int chNo) {
        Log.d(logTag, "[TrySwitchChannel]  try to switch channel:" + chNo);

        try {
            ArrayList chList = utils.getChannelList(104);
            if (chList == null) {
                return false;
            }

            int i = 0;
            while (true) {
                if (i >= chList.size()) {
                    i = -1;
                    break;
                }
                ChannelItem channel = (ChannelItem) chList.get(i);
                if (channel != null) {
                    String scnChNo = channel.lcn.replace(".", "");
                    Log.d(logTag, "[TrySwitchChannel]  LCN:" + scnChNo + "("
                            + Integer.valueOf(scnChNo) + ")");
                    if (chNo == Integer.valueOf(scnChNo).intValue()) {
                        break;
                    }
                }
                i++;
            }

            if (i < 0) {
                Log.d(logTag, "[TrySwitchChannel]  channel " + chNo
                        + " not found item matched");
                return false;
            }
            Log.d(logTag, "[TrySwitchChannel]  channel " + chNo + " found");

            changeServicePos(i);
            showChannelNumber(chNo, true);
            return true;
        } finally {
            Log.d(logTag, "[TrySwitchChannel] " + " reset");
            channelKeyNumber = 0;
        }
    }

    /**
     * msg is a semicolon-separated list. Each known key that findParamInArray finds updates its
     * panel field, and other keys are ignored. Nothing happens unless the panel is showing.
     */
    final void updateSignalFields(String msg) {
        if (signalInfoPanel != null) {
            if (signalInfoPanel.isPopupShowing()) {
                String[] fields = msg.split(";");
                if (fields.length > 0) {
                    // ROT
                    String ROT = PlayerDataContainer.findParamInArray(fields,
                            "ROT");
                    if (ROT != null) {
                        signalInfoPanel.setInfoText(InfoField.ROTATION,
                                ROT);
                    }
                    // FEC
                    String FEC = PlayerDataContainer.findParamInArray(fields,
                            "FEC");
                    if (FEC != null) {
                        signalInfoPanel.setInfoText(InfoField.FEC, FEC);
                    }
                    // Constellation
                    String Constellation = PlayerDataContainer.findParamInArray(
                            fields, "Constellation");
                    if (Constellation != null) {
                        signalInfoPanel.setInfoText(
                                InfoField.CONSTELLATION,
                                Constellation);
                    }
                    // cr
                    String cr = PlayerDataContainer.findParamInArray(fields,
                            "CR");
                    if (cr != null) {
                        signalInfoPanel.setInfoText(InfoField.CODE_RATE,
                                cr);
                    }
                    // GI Guard Interval
                    String GI = PlayerDataContainer.findParamInArray(fields, "GI");
                    if (GI != null) {
                        signalInfoPanel.setInfoText(
                                InfoField.GUARD_INTERVAL, GI);
                    }
                    // MPLP
                    String MPLP = PlayerDataContainer.findParamInArray(fields,
                            "MPLP");
                    if (MPLP != null) {
                        signalInfoPanel.setInfoText(InfoField.MPLP, MPLP);
                    }
                    // FFT
                    String FFT = PlayerDataContainer.findParamInArray(fields, "FFT");
                    if (FFT != null) {
                        signalInfoPanel.setInfoText(InfoField.FFT, FFT);
                    }
                    // PP
                    String PP = PlayerDataContainer.findParamInArray(fields, "PP");
                    if (PP != null) {
                        signalInfoPanel.setInfoText(InfoField.PP, PP);
                    }

                    // Quality
                    String quality = PlayerDataContainer.findParamInArray(fields,
                            "Quality");
                    if (quality != null) {
                        signalInfoPanel.setInfoText(InfoField.QUALITY,
                                quality);
                    }
                }
            }
        }
    }

    final void showLongToast(String msg) {
        if (statusToast == null) {
            statusToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        statusToast.setDuration(Toast.LENGTH_LONG);
        statusToast.setText(msg);
        statusToast.show();
    }

    /**
     * A null message is ignored.
     */
    private void showShortToast(String msg) {
        if (msg != null) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "",
                        Toast.LENGTH_LONG);
            }
            statusToast.setDuration(Toast.LENGTH_SHORT);
            statusToast.setText(msg);
            statusToast.show();
        }
    }

    /**
     * Decodes the image file and then deletes it, so each file is used once. Returns null when the
     * path is not a regular file or decoding fails.
     */
    private Bitmap loadDsmccBitmap(String filePath) {
        File file = new File(filePath);
        Bitmap image = null;

        if (file.exists() && file.isFile()) {
            image = BitmapFactory.decodeFile(filePath);

            file.delete();
        }
        return image;
    }

    /**
     * Posts status 0 at once; gingaRunning is not cleared here.
     */
    public void onGingaAppStopped() {
        Log.i(logTag, "Application Stopped!");

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_GINGA_APP_STATUS_UPDATE;
        msg.arg1 = 0;
        messageHandler.sendMessageDelayed(msg, 0L);
    }

    /**
     * gingaRunning is set at once, before the handler sees status 1.
     */
    public void onGingaAppStarted() {
        Log.i(logTag, "Application Started!");
        gingaRunning = true;

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_GINGA_APP_STATUS_UPDATE;
        msg.arg1 = 1;
        messageHandler.sendMessageDelayed(msg, 0L);
    }

    /**
     * Program updates in live mode are debounced. Each one replaces the pending title refresh,
     * which runs 1 s after the last update.
     */
    @Override
    public void onProgramUpdated() {
        if (isLive) {
            if (messageHandler.hasMessages(PlaybackHandler.PMSG_UPDATE_CHANNEL_TITLE)) {
                messageHandler.removeMessages(PlaybackHandler.PMSG_UPDATE_CHANNEL_TITLE);
            }

            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_UPDATE_CHANNEL_TITLE, 1000L);
        }
    }

    /**
     * Non-positive sizes are ignored. The size message is replaced, so a burst of calls leads to
     * one update.
     */
    @Override
    public void onVideoSizeChanged(int cx, int cy) {
        Log.i(logTag, "onVideoSizeChanged Init-->" + cx
                + "," + cy);

        if (cx > 0 && cy > 0) {
            videoSrcWidth = cx;
            videoSrcHeight = cy;

            if (messageHandler.hasMessages(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED)) {
                messageHandler.removeMessages(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED);
            }
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED, 0L);
        }
    }

    /**
     * The rectangle travels in a Bundle under the keys x, y, w and h.
     */
    public void onVideoResize(int x, int y, int w, int h) {
        Log.i(logTag, "on Video Resize...");

        Bundle data = new Bundle();
        data.putInt("x", x);
        data.putInt("y", y);
        data.putInt("w", w);
        data.putInt("h", h);

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_VIDEO_SURFACE_CHANGE;
        msg.setData(data);
        messageHandler.sendMessageDelayed(msg, 0L);
    }

    public void onImageRender(Bitmap image) {
        Log.i(logTag, "do Image Render...");
        if (image != null) {
            Message msg = new Message();
            msg.what = PlaybackHandler.PMSG_GINGA_APPSTART;
            msg.obj = image;
            messageHandler.sendMessageDelayed(msg, 0L);
        }
    }

    @Override
    public void onBatteryChanged(PercentValue batteryStatus) {
        Log.d(logTag, "battery changed");
        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_REFRESH_BATTERY_STATUS;
        msg.arg1 = 2;
        msg.obj = batteryStatus;
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onTextMessage(String content) {

        if (content != null) {
            Message msg = new Message();
            msg.what = PlaybackHandler.PMSG_REFRESH_VIDEOINFO;
            msg.obj = content;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * After the base handling, an error code posts PMSG_TUNER_INIT_FAILED with the session name,
     * and start-up still continues. With the play popup up, nothing more happens. Otherwise play
     * is scheduled at once. With the file tuner, the file is scanned first instead, and
     * onStatusChanged starts play when the scan reports finished.
     */
    @Override
    public void onInitEnd(String param, int errCode) {
        super.onInitEnd(param, errCode);
        Log.d(logTag, "onInitEnd");
        if (errCode != 0) {
            Message msg = new Message();
            msg.what = PlaybackHandler.PMSG_TUNER_INIT_FAILED;
            Bundle data = new Bundle();
            data.clear();
            data.putString("session_name", param);
            msg.setData(data);
            messageHandler.sendMessageDelayed(msg, 0L);
        }

        if (playPopup != null) {
            if (playPopup.isShowing()) {
                return;
            }
        }

        if (!ConfigLoader.getFileTuner()) {
            schedulePlayStart(0);
        } else {
            session.execute("startscan file \"" + filePath
                    + "\"");
        }
    }

    /**
     * The merge runs only while resumed, in live mode, with both lists non-empty. Afterwards the
     * title and the list are refreshed. A null shared list returns at once.
     */
    @Override
    public void onServicesLoaded(ArrayList list) {
        channelUpdater = null;
        Log.i(logTag, "doUpdataFinished");

        ArrayList globalList = utils
                .getChannelList(104);

        if (globalList == null) {
            return;
        }
        if (isResumed && isLive
                && list != null && list.size() > 0
                && globalList != null && globalList.size() > 0) {
            for (int i = 0; i < globalList.size(); ++i) {
                ChannelItem globalItem = (ChannelItem) globalList.get(i);
                for (int j = 0; j < list.size(); ++j) {
                    ChannelItem loadedItem = (ChannelItem) list.get(j);
                    // Entries are matched by constInfo; the matching global entries take over the name,
                    // PIDs, detail, LCN and present programme of the loaded list.
                    if (globalItem.constInfo.equals(loadedItem.constInfo)) {
                        globalItem.name = loadedItem.name;
                        globalItem.videoPid = loadedItem.videoPid;
                        globalItem.audioPid = loadedItem.audioPid;
                        globalItem.detail = loadedItem.detail;
                        globalItem.lcn = loadedItem.lcn;
                        globalItem.programName = loadedItem.programName;
                        globalItem.programStart = loadedItem.programStart;
                        globalItem.programEnd = loadedItem.programEnd;
                    }
                }
            }

            if (controlBar != null) {
                updateChannelTitle();
                if (channelAdapter != null) {
                    channelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Config can switch this window off. When it is shown, it is raised above the video, and the
     * signal status and channel number views are raised above it again.
     */
    public void showNoSignal(boolean isNoSignal) {
        if (!ConfigLoader.getShowNoSignalWindow()) {
            return;
        }

        if (noSignalContainer != null) {
            if (isNoSignal) {
                Log.i(logTag, "show no signal");
                if (!noSignalContainer.isShown()) {
                    noSignalContainer.setVisibility(View.VISIBLE);
                    noSignalContainer.bringToFront();
                    if (isSignalStatusShown()) {
                        signalStatusContainer.bringToFront();
                    }
                    channelNoContainer.bringToFront();
                    Log.i(logTag,
                            "mNoSignalContainer.setVisibility(View.VISIBLE)");
                }
            } else {
                if (noSignalContainer.isShown()) {
                    noSignalContainer.setVisibility(View.INVISIBLE);
                    Log.i(logTag,
                            "mNoSignalContainer.setVisibility(View.INVISIBLE)");
                }
            }
        }
    }

    @Override
    public void onStatusChanged(boolean finished, int percent, int frequency,
            boolean locked, int channelsFound) {

        // A finished scan starts play at once; progress reports are ignored.
        if (finished) {
            schedulePlayStart(0);
        }
    }

    /**
     * Passes the subtitle pixels on, with the width in arg1 and the height in arg2.
     */
    @Override
    public void onData(int[] data, int width, int height) {
        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_UPDATE_TVC_SUBTITLE;
        msg.arg1 = width;
        msg.arg2 = height;
        msg.obj = data;

        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    // horizontal fling switches the service
    public boolean onFlingSwitch(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Mostly vertical flings are ignored, and moves of 50 px or less change nothing in live
        // mode.
        boolean isGesture2Action = false;
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }

        // File mode switches services only in debug mode and wraps at both ends. Here a
        // right-to-left swipe lowers the service index, while in live mode the same swipe moves to
        // the next position.
        if (!isLive) {
            if (utils.isDebugMode(this)) {
                int sessionServiceCount = session.getValue("nservice");
                if (sessionServiceCount > 1) {
                    int currentService = session.getValue("cservice");

                    if ((e1.getX() > e2.getX())
                            && ((e1.getX() - e2.getX()) > 50)) {
                        --currentService;
                        if (currentService < 0) {
                            currentService = sessionServiceCount - 1;
                        }
                    } else if ((e1.getX() < e2.getX())
                            && ((e2.getX() - e1.getX()) > 50)) {
                        ++currentService;
                        if (currentService >= sessionServiceCount) {
                            currentService = 0;
                        }
                    }
                    session.stop();
                    session.select("service", currentService);

                    CSplitBlob blob = session.show("service " + currentService);
                    if (blob != null) {
                        showShortToast(String.format(
                                "switch to: %s %s",
                                blob.getItem(0, 7),
                                blob.getItem(0, 1)));
                    }
                    session.play();
                } else {
                    showShortToast(String.format("service count is %d",
                            sessionServiceCount));
                }
            }
            return false;
        }

        ArrayList list = utils.getChannelList(104);
        if (list == null || list.size() < 2) {
            return false;
        }

        // Live example with five channels: a right-to-left swipe at position 4 gives 5, which
        // wraps to 0. A left-to-right swipe at 0 gives -1, which wraps to 4.
        int newServPos = servicePosition;
        if ((e1.getX() > e2.getX()) && ((e1.getX() - e2.getX()) > 50)) {
            ++newServPos;

            if (newServPos < 0 || newServPos >= list.size()) {
                newServPos = 0;
            }
            isGesture2Action = true;
        } else if ((e1.getX() < e2.getX()) && ((e2.getX() - e1.getX()) > 50)) {
            --newServPos;

            if (newServPos < 0 || newServPos >= list.size()) {
                newServPos = list.size() - 1;
            }
            isGesture2Action = true;
        }

        // The gesture is reported as handled even when serviceCount or playState blocks the
        // switch.
        if (isGesture2Action) {
            if ((serviceCount > 0 && (playState == 3 || playState == 4))) {
                closeFile();
                servicePosition = newServPos;
                updateChannelTitle();
                schedulePlayStart(500);
            }
        }
        return isGesture2Action;
    }

    @Override
    public void onParentalPass() {
        Log.d(logTag, "onTVCParentalPass");
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_HIDE_PASSWORD_DIALOG, 0L);
    }

    @Override
    public void onParentalBlock() {
        Log.d(logTag, "onTVCParentalBlock");
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_SHOW_PASSWORD_DIALOG, 0L);
    }

    public void onProgressStep(int step, int total) {
        Bundle data = new Bundle();
        data.putInt("step", step);
        data.putInt("total", total);

        Message msg = new Message();
        msg.what = PlaybackHandler.PMSG_DOWNLOAD_PROGRESS;
        msg.setData(data);
        messageHandler.sendMessageDelayed(msg, 0L);
    }

    /**
     * Only the latest signal value is kept. During the first 8 s after a start, values below 3 are
     * held until the 8 s mark, so a value of 1 arriving 3000 ms in is delivered 5000 ms later.
     * Values of 3 or more, and every value after 8 s, go out at once.
     */
    @Override
    public void onSignalChanged(String serv) {
        if (messageHandler != null) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_UPDATE_SIGNAL_STRENGTH);

            Message msg = new Message();
            msg.what = PlaybackHandler.PMSG_UPDATE_SIGNAL_STRENGTH;
            msg.obj = serv;

            long curr = SystemClock.uptimeMillis();
            if (((curr - lastPlayStartTime) < 8000L)
                    && (Integer.parseInt(serv) < 3)) {
                messageHandler.sendMessageDelayed(msg, 8000L
                        - (curr - lastPlayStartTime));
            } else {
                messageHandler.sendMessage(msg);
            }
        }

    }

    public void onDownloadProgress(int step, int total) {
        if (total < 0 || step < 0) {
            return;
        }

        updateDownloadProgress(step, total);
    }

    /**
     * Handles Ginga notices of the form key:value. A message that does not split into exactly two
     * parts, such as one whose value holds a colon, is logged and dropped. Image data names a file
     * to decode. A status of false stops the application and any other status value starts it.
     */
    @Override
    public void onInfo(String msg) {
        if (!ConfigLoader.getEnableGinga()) {
            return;
        }

        Log.i(logTag, "Receive DSMCC message");
        String[] parts = msg.split(":");
        if (parts.length != 2) {
            Log.i(logTag, "Error DSMCC message");
        } else {
            String key = parts[0];

            String value = parts[1];
            Log.i(logTag, "Message Content: Key: " + key + ";" + value);
            if (key.equals("GingaImageData")) {
                Bitmap bitmap = loadDsmccBitmap(value);
                if (bitmap != null) {
                    onImageRender(bitmap);
                } else {
                    Log.i(logTag, "Create Bitmap Failed!!!");
                }
            } else if (key.equals("GingaNotifyStatus")) {
                if (value.equals("false")) {
                    onGingaAppStopped();
                } else {
                    onGingaAppStarted();
                }
            } else if (key.equals("GingaNotifyResizeVideo")) {
                // A resize needs exactly four comma-separated integers in the order x, y, w, h,
                // for example 0,0,640,360; other counts are ignored.
                String[] parms = value.split(",");
                if (parms.length == 4) {
                    onVideoResize(
                            Integer.valueOf(parms[0]).intValue(),
                            Integer.valueOf(parms[1]).intValue(),
                            Integer.valueOf(parms[2]).intValue(),
                            Integer.valueOf(parms[3]).intValue());
                }
            } else if (key.equals("GingaNotifyDownloadProgress")) {
                String[] parms = value.split(",");
                // Progress needs exactly two integers, step then total, for example 3,8.
                if (parms.length == 2) {
                    onProgressStep(Integer.valueOf(parms[0]).intValue(),
                            Integer.valueOf(parms[1]).intValue());
                }
            }
        }
    }

    @Override
    public void onResult() {
        messageHandler.sendEmptyMessage(PlaybackHandler.PMSG_SUBTITLE_CHANGED);
    }

    @Override
    public void onText(String msg) {
        Message message;
        // obtainMessage takes a pooled Message with the text as obj.
        message = messageHandler.obtainMessage(PlaybackHandler.PMSG_UPDATE_SSA_SUBTITLE, msg);

        messageHandler.sendMessage(message);
    }

    @Override
    public void onClear() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(PlaybackHandler.PMSG_CLEAR_TVC_SUBTITLE);
        }
    }

    public void showSignalStatusText(String text) {
        if (isSignalStatusShown()) {
            signalStatusText.setText(text);
            signalStatusText.setTextColor(Color.RED);
        }
    }

    @Override
    public void onFileEnd() {
        // End of file is handled 100 ms later through PMSG_MEDIA_PLAYEND.
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_MEDIA_PLAYEND, 100L);
    }

    public void hideNumberKeyboard(View v) {
        setGingaNumbersVisible(false);
        setGingaButtonsVisible(true);
    }

    @Override
    public void onDeviceOpTimeout() {
        // Only live sessions react to a device timeout.
        if (messageHandler != null && isLive) {
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_SESSION_STOP, 100L);
        }
    }

    @Override
    public void onServiceInfoUpdated() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_SERVICE_INFO_UPDATED, 0L);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.d(logTag, "=========================onConfigurationChanged!, orientation(PORTRAIT:1, LANDSCAPE:2): "
                + newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the mode from the intent and sets up the session before the views. It posts the first
     * step 100 ms later: the channel-list step in live mode or the file open in file mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(logTag, "=========================onCreate!, savedInstanceState:"
                + savedInstanceState);

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.soldalio.enterbackground");
        filter.addAction("com.soldalio.resumefrombackground");

        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        filter.addAction("com.android.music.musicservicecommand");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // The receiver is registered before the memory-lost check, so the unregister in onDestroy
        // always has a matching registration.
        registerReceiver(batteryReceiver, filter);

        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(realSize);
        screenWidth = realSize.x;
        screenHeight = realSize.y;

        // When the app's memory was lost, the activity finishes at once, and memoryLost makes
        // onDestroy skip the session release.
        if (checkMemoryLost()) {
            Log.d(logTag,
                    "=========================onCreate!, memory is lost, exit this activity");
            memoryLost = true;
            finish();
            return;
        }

        // The window flags and the no-title feature are set before setContentView, which
        // requestWindowFeature requires.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);// set no title

        Intent intent = getIntent();
        // A missing isLive extra means file playback.
        isLive = intent.getBooleanExtra("isLive", false);
        if (isLive) {
            servicePosition = intent.getIntExtra("servicePosition", 0);
            Log.d(logTag, "Live play mCurrServicePos:" + servicePosition);
        } else {
            filePath = intent.getStringExtra("file_path");
            Log.d(logTag, "File playback mFilepath = " + filePath);
        }

        setContentView(R.layout.playback);

        // initSession comes before bindViews, so the session exists once the surface callbacks
        // that bindViews installs start arriving.
        initSession();
        bindViews();

        // Start live play or playback file afterwards
        if (isLive) {
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_REBUILD_CHANNELLIST_DONE, 100L);
        } else {
            messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_DO_OPEN_FILE, 100L);
        }

        if (ConfigLoader.getAudioStreamType() != AudioManager.STREAM_MUSIC) {
            this.setVolumeControlStream(ConfigLoader
                    .getAudioStreamType());
        }

        // surfaceParams starts at the full screen size; surfaceChanged compares the surface's
        // actual size with it.
        surfaceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceParams.width = screenWidth;
        surfaceParams.height = screenHeight;

        initGingaTouch();
        bindChannelNumberViews();
    }

    @Override
    protected void onDestroy() {

        Log.d(logTag, "=========================onDestroy!");

        // releaseSession is skipped when onCreate stopped early, because no session was set up
        // then.
        if (memoryLost == false) {
            releaseSession();
        }
        unregisterReceiver(batteryReceiver);

        abandonAudioFocus();
        cleanupGingaFiles();

        super.onDestroy();
    }

    /**
     * Sends the key named by the view's resource entry. NUMBER_5 becomes 5, giving the command
     * ginga,key,5. substring(7) drops the first seven characters whenever the name contains
     * NUMBER_.
     */
    public void onGingaKeyboardClick(View view) {
        String viewName = view.getResources().getResourceEntryName(
                view.getId());
        String cmd = "";
        if (viewName.contains("NUMBER_")) {
            viewName = viewName.substring(7);
        }
        cmd = "ginga,key," + viewName;
        session.setString("componentcmd", cmd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d(logTag,
                "=========================onKeyDown, keyCode:"
                        + keyCode);

        // Back acts on its first press only. Channel keys, headset hook and media-previous are
        // consumed here, and digits and Enter return handleNumberKey's result. Volume keys, menu
        // and all other keys fall through to the base class.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// back
        {
            // A showing play popup is dismissed in every case. With the control bar showing, Back
            // then only hides the bar. Otherwise it stops a running Ginga application or, with
            // none running, exits.
            if (event.getRepeatCount() == 0) {
                dismissPlayPopup();
                if (controlBar != null && controlBar.isControlBarShowing()) {
                    controlBar.hide();
                    return true;
                }
                if (isGingaRunning()) {
                    stopGinga();
                } else {
                    exitActivity();
                }
                return true;
            }
            break;
        }

        case KeyEvent.KEYCODE_0:
        case KeyEvent.KEYCODE_1:
        case KeyEvent.KEYCODE_2:
        case KeyEvent.KEYCODE_3:
        case KeyEvent.KEYCODE_4:
        case KeyEvent.KEYCODE_5:
        case KeyEvent.KEYCODE_6:
        case KeyEvent.KEYCODE_7:
        case KeyEvent.KEYCODE_8:
        case KeyEvent.KEYCODE_9:
            return handleNumberKey(
                    keyCode - KeyEvent.KEYCODE_0, false);

        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_PAGE_UP:
        case KeyEvent.KEYCODE_CHANNEL_UP: {
            ArrayList list = utils
                    .getChannelList(104);
            if (list != null) {
                int newServPos = servicePosition + 1;
                // Channel up wraps from the last position to 0 and channel down from 0 to the
                // last; changeServicePos applies its own state checks.
                changeServicePos(newServPos < list.size() ? newServPos : 0);
            }
            return true;
        }

        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_PAGE_DOWN:
        case KeyEvent.KEYCODE_CHANNEL_DOWN: {
            ArrayList list = utils
                    .getChannelList(104);
            if (list != null) {
                int newServPos = servicePosition - 1;
                changeServicePos(newServPos < 0 ? list.size() - 1 : newServPos);
            }
            return true;
        }

        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_MUTE:
            showControlBarOnKey();
            break;

        case KeyEvent.KEYCODE_ENTER:
            return handleNumberKey(-1, true);

        case KeyEvent.KEYCODE_HEADSETHOOK:// For headset pause
            Log.i(logTag, String.format("receive KEYCODE_HEADSETHOOK --- mIsLiving: %b, mPlayState: %d", isLive, playState));
            // In file mode, headset hook toggles between play and pause, and from state 2 it opens
            // the file again. In live mode the key is consumed without any action.
            if (!isLive) {
                switch (playState) {
                case 0:
                    session.pause();
                    playState = 1;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_play);
                    break;
                case 1:
                    session.resume();
                    playState = 0;
                    controlBar.setButtonImage(R.id.btn_tc_rec_play_pause,
                            R.drawable.btn_pause);
                    break;
                case 2:
                    openFile();
                    break;
                default:
                    break;
                }

            }
            return true;

        case KeyEvent.KEYCODE_MENU:
            if (controlBar != null) {
                if (controlBar.isControlBarShowing()) {
                    hideControlBar();
                } else {
                    showControlBar();
                }
            }

            break;

        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            return true;

        default:
            break;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Pauses unless the play popup is up or background playback is configured, and releases the
     * wake lock. With automatic soft-decoder switching, play is marked as exited until onResume
     * clears the mark.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "=========================onPause!");

        if (!checkMemoryLost()) {
            hideSignalPanel();
            showNoSignal(false);

            isResumed = false;

            if ((playPopup == null || !playPopup.isShowing())
                    && !ConfigLoader.getBackgroundPlayback()) {
                pausePlayback();
            }

            wakeLockHelper.releaseWakeLock();

            if (ConfigLoader.getAutoSwitchToSoftDecoder()) {
                utils.setPlaybackExitStatus(this, true);
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.d(logTag, "=========================onRestart!");

        super.onRestart();
    }

    /**
     * Registers the channel listener again and takes the wake lock. When a pause left a resume
     * pending, it posts the resume 100 ms later, unless the play popup is up.
     */
    @Override
    protected void onResume() {

        Log.d(logTag, "=========================onResume!");

        super.onResume();
        if (!checkMemoryLost()) {
            pauseOtherMusic();
            // A subtitle bitmap left from before the pause is cleared.
            subtitleImage.setImageBitmap(null);

            isResumed = true;

            if (container != null) {
                if (isLive) {
                    container
                            .getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
                } else {
                    container
                            .getSession(CiplContainer.mSessionStr_Ex1).setChannelListener(this);
                }
            }
            wakeLockHelper.acquireWakeLock(this);

            if ((playPopup == null || !playPopup.isShowing())
                    && playbackState.resumePending) {
                messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_RESUME_PLAYBACK, 100L);
                Log.d(logTag,
                        "sendEmptyMessageDelayed(PMSG_RESUME_PLAYING, 100)");
            }

            if (ConfigLoader.getAutoSwitchToSoftDecoder()) {
                utils.setPlaybackExitStatus(this, false);
            }
        }
    }

    @Override
    protected void onStart() {
        Log.d(logTag, "=========================onStart!");

        super.onStart();
    }

    @Override
    protected void onStop() {

        Log.d(logTag, "=========================onStop!");

        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {

        Log.d(logTag, "=========================onUserLeaveHint!");
    }

    /**
     * Shares PMSG_VIDEO_SIZE_CHANGED with onVideoSizeChanged and replaces any queued one.
     */
    @Override
    public void onVideoInfoReady() {
        if (messageHandler.hasMessages(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED);
        }
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_VIDEO_SIZE_CHANGED, 0L);
    }

    @Override
    public void onAudioInfoReady() {
        if (messageHandler.hasMessages(PlaybackHandler.PMSG_AUDIOINFO_UPDATE)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_AUDIOINFO_UPDATE);
        }
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_AUDIOINFO_UPDATE, 0L);
    }

    @Override
    public void onFirstVideoFrame() {
        // The first video frame and the first audio frame post the same message, replacing a
        // queued one, so arrivals close together lead to one battery-detection step.
        if (messageHandler.hasMessages(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK);
        }
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK, 0L);
    }

    @Override
    public void onFirstAudioFrame() {
        if (messageHandler.hasMessages(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK)) {
            messageHandler.removeMessages(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK);
        }
        messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_BATTERY_DETECTION_FEEDBACK, 0L);
    }

    /**
     * For the video holder, a relayout is posted 100 ms later when automatic layout is on and the
     * view's size differs from the non-zero surfaceParams. surfaceState is then set to 2, which
     * lets a waiting resumePlayback go ahead.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

        Log.d(logTag, "=========================surfaceChanged!"
                + holder.getSurface());

        Log.d(logTag, "=========================mSurfaceView: "
                + videoSurface);

        Log.d(logTag, "surfaceChanged called -- width=" + width + ", height="
                + height + "format=" + format);

        if (holder.equals(videoHolder)) {

            int surfaceViewWidth = videoSurface.getWidth();
            int surfaceViewHeight = videoSurface.getHeight();
            Log.i(logTag, "SurfaceView:(" + surfaceViewWidth + ", "
                    + surfaceViewHeight + ")");
            if ((surfaceParams.width != 0)
                    && ((surfaceParams.width != surfaceViewWidth) || (surfaceParams.height != surfaceViewHeight))
                    && surfaceAutoLayout) {
                Log.d(logTag, "try to refresh surface view layout to w: "
                        + surfaceParams.width + ", h: "
                        + surfaceParams.height);
                messageHandler.sendEmptyMessageDelayed(PlaybackHandler.PMSG_DO_RELAYOUT, 100L);
                Log.d(logTag,
                        "sendEmptyMessageDelayed(PMSG_REFRESH_SURFACEVIEW_LAYOUT, 100)");
            }

            surfaceState = 2;
        }
        else if (holder.equals(gingaHolder)) {
            int surfaceViewWidth = videoSurface.getWidth();
            int surfaceViewHeight = videoSurface.getHeight();
            Log.i(logTag, "Ginga SurfaceView:(" + surfaceViewWidth + ", " + surfaceViewHeight + ")");

        }

    }

    /**
     * Video is turned off while the new surface and a destination rect of the view's size are set,
     * and then turned on again. For the Ginga holder, its surface is handed to the session as the
     * display window.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d(logTag, "=========================surfaceCreated!:"
                + holder.getSurface());

        if (holder.equals(videoHolder)) {
            int width = videoSurface.getWidth();
            int height = videoSurface.getHeight();
            videoHolder = holder;
            Log.d(logTag, "VIDEO REGION: " + width + " X " + height);

            if (session != null) {
                if (session.setValue("video", 0).succeeded()) {
                    Log.d(logTag, "set video off successfully");
                }

                CiplError result = session.setSurface(holder.getSurface());

                if (result.failed()) {
                    Log.e(logTag,
                            "Cannot SetWindow: " + result.errname());
                } else {
                    Log.d(logTag, "SetWindow OK");
                }
                Log.d(logTag, "SURFACE ISVALID : "
                        + holder.getSurface().isValid());

                Log.d(logTag, "------------start to set destrect---------------");

                session.setString("destrect",
                        "0 0 " + width + " " + height);

                Log.d(logTag, "------------start to set video on---------------");

                if (session.setValue("video", 1).succeeded()) {
                    Log.d(logTag, "set video on successfully");
                }
            }

            surfaceState = 1;
        }
        else if (holder.equals(gingaHolder)) {
            Log.i(logTag, "Ginga surface Created");
            session.setObject("ginga display window", holder.getSurface());
        }

    }

    /**
     * Video is switched off before the surface goes away, and the Surface is released on API 14
     * and later. For the Ginga holder, the display window is set to null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.d(logTag, "=========================surfaceDestroyed!"
                + holder.getSurface());

        if (holder.equals(videoHolder)) {
            if (session != null) {
                if (session.setValue("video", 0).succeeded()) {
                    Log.d(logTag, "=========================set video off successfully");

                }
            }
            surfaceState = 0;

            if (holder != null && holder.getSurface() != null
                    && Build.VERSION.SDK_INT >= 14) {
                holder.getSurface().release();
            }
        }
        else if (holder.equals(gingaHolder)) {
            session.setObject("ginga display window", null);
        }

    }

    /**
     * Dismissing the base dialog exits the activity.
     */
    @Override
    public void onDialogDismissed() {
        super.onDialogDismissed();
        exitActivity();
        Log.i(logTag, "onTVUpdated" + this);
    }

    /**
     * Toggles the Ginga button row and always hides the number pad.
     */
    public void toggleKeyboard(View v) {
        setGingaNumbersVisible(false);
        View container = gingaContainer.findViewById(R.id.ginga_buttons);
        if (container != null) {
            boolean isShow = container.getVisibility() == View.VISIBLE;
            setGingaButtonsVisible(isShow ? false : true);
        }
    }

    public void toggleNumbers(View v) {
        setGingaNumbersVisible(true);
        setGingaButtonsVisible(false);
    }

    /**
     * Resumes only a paused file (state 1); other states are left as they are.
     */
    public void resumeIfPaused() {
        if (playState == 1) {
            session.resume();
            playState = 0;
            controlBar.setButtonImage(R.id.btn_tc_rec_play_pause, R.drawable.btn_pause);
        }
    }

    public void showSignalStatus() {
        if (signalStatusContainer != null) {
            signalStatusContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideSignalStatus() {
        if (signalStatusContainer != null) {
            signalStatusContainer.setVisibility(View.INVISIBLE);
            signalStatusText.setText("");
        }
    }

    public boolean isSignalStatusShown() {
        return signalStatusContainer == null ?
                false : signalStatusContainer.isShown();
    }

    /**
     * Acts only with Ginga enabled. A null result from setObject is logged as a failure, but the
     * Ginga views are shown anyway.
     */
    public void showGingaDisplay() {
        if (ConfigLoader.getEnableGinga()) {
            gingaRunning = true;
            Log.i(logTag, "Show ginga: set display window: "
                    + gingaHolder.getSurface());
            if (session.setObject(
                    "ginga display window",
                    gingaHolder.getSurface()) == null) {
                Log.e(logTag, "set display window failed!!!");
            }
            gingaContainer.setVisibility(View.VISIBLE);
            gingaSurface.setVisibility(View.VISIBLE);
        }

    }

}
