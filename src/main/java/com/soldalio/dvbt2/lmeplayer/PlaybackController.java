/*
 * Builds and drives a full-screen popup overlay of playback controls, set up either for live
 * channel viewing or for recorded playback depending on the constructor flag. The constructor
 * inflates the layout and then wires views and listeners in initViews, binds a playback session in
 * initSession and shows battery state. The layout must be inflated first because every view lookup
 * goes through rootLayout. show and showChannelList open the popup and arm a ten-second auto-hide
 * message on the handler, which most key presses re-arm; hide clears pending messages and
 * dismisses. Seeking maps a 0–1000 progress scale to session milliseconds, and vertical drags map
 * finger travel to stream volume.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplError;
import com.soldalio.cipl.CiplSession;

public class PlaybackController {
	Context context;
	PopupWindow popupWindow;
	private CiplContainer container;
	CiplSession session;
	Cipl cipl;
	
	final String tag = getClass().getSimpleName();

	private RelativeLayout rootLayout;
	private TextView channelTitleText = null;
	private TextView channelInfoText = null;
	private ImageView signalIcon = null;
	private TextView  batteryText = null;
	private ImageView batteryIcon = null;
	private TextView  tunerBatteryText = null;
	private ImageView tunerBatteryIcon = null;
	private RelativeLayout bottomContainer = null;
	private LinearLayout ctrlBarContainer = null;
	private TextView progressTimeText = null;
	private TextView durationText = null;
	private SeekBar progressBar = null;
	private Button soundButton = null;
	/**
	 * Range is 0..maxVolume, set in initViews; updateMuteButton drives it to the stream volume, or
	 * to 0 while muted.
	 */
	SeekBar volumeSeekBar = null;  
	private ImageButton recPlayButton = null;
	private Button chanInfoButton = null;
	private RelativeLayout topContainer = null;
	private RelativeLayout listCtrlContainer = null;
	private ImageButton listCtrlBar = null;
	private RelativeLayout listCtrlContainerEx = null;
	private boolean listMode = false;
	private ImageButton popMenuButton = null;
	RelativeLayout setupContainer = null;

	private TextView channelNumberText = null;
	private TextView channelNameText = null;
	private RelativeLayout recLayout = null;
	private RelativeLayout chanInfoLayout = null;
	private RelativeLayout volumeLayout = null;
	private RelativeLayout dispLayout = null;
	private RelativeLayout subtitleContainer = null;
	private LinearLayout ctrlBarLayout = null;
	private RelativeLayout favoriteIconContainer = null;

	/**
	 * Indexed directly by signal level 0–4 in setSignalLevel.
	 */
	private static int[] signalIcons = {R.drawable.ic_sig0, R.drawable.ic_sig1, R.drawable.ic_sig2, R.drawable.ic_sig3, R.drawable.ic_sig4};
	private AudioManager audioManager;
	/**
	 * Stream maximum read in initViews; caps both the volume slider and drag-to-volume.
	 */
	private int maxVolume = 0;
	/**
	 * Last volume read back from AudioManager, refreshed by setVolume, updateMuteButton and
	 * onVolumeTouchStart.
	 */
	int curVolume = 0;
	/**
	 * Volume captured at touch start, so each scroll is applied relative to where the drag began
	 * rather than accumulating.
	 */
	private int startVolume = 0;
	/**
	 * Drag length in pixels that spans the full volume range, one third of screen height.
	 */
	private int maxVolumeMoveDistance = 0;
	private boolean liveMode = false;
	/**
	 * Eleven icons so that percent / 10 selects one, e.g. 57% gives index 5 and 100% gives index
	 * 10.
	 */
	private static int[] batteryIcons = {
		R.drawable.battery0,
		R.drawable.battery1,
		R.drawable.battery2,
		R.drawable.battery3,
		R.drawable.battery4,
		R.drawable.battery5,
		R.drawable.battery6,
		R.drawable.battery7,
		R.drawable.battery8,
		R.drawable.battery9,
		R.drawable.battery10
	};

	/**
	 * Same indexing as batteryIcons, used while the charging flag is set.
	 */
	private static int[] chargingIcons = {
		R.drawable.battery_charging_0,
		R.drawable.battery_charging_1,
		R.drawable.battery_charging_2,
		R.drawable.battery_charging_3,
		R.drawable.battery_charging_4,
		R.drawable.battery_charging_5,
		R.drawable.battery_charging_6,
		R.drawable.battery_charging_7,
		R.drawable.battery_charging_8,
		R.drawable.battery_charging_9,
		R.drawable.battery_charging_10
	};

	GestureDetector gestureDetector = null;
	View.OnKeyListener keyListener = new KeyEventListener(this);

	/**
	 * Values written to the session "mute" setting and persisted through PlayerDataContainer;
	 * isMuted compares against muteState.
	 */
	private static int unmuteState = 0;
	private static int muteState = 1;
	
	/**
	 * Message codes posted to handler; HIDE_CONTROL_BAR is posted delayed by scheduleHide and
	 * cleared by cancelHideDelay and hide.
	 */
	private final static int REFRESH_CONTROL_BAR = 2;
	private final static int HIDE_CONTROL_BAR = 3;

	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);

	private Handler handler = new PlaybackHandler2(this);

	/**
	 * Seek bar scale: a bar position is per-mille of the duration, so 500 means halfway.
	 */
	public static int progressMax = 1000;
	/**
	 * While true, updateProgress leaves the bar alone so periodic refreshes do not overwrite a
	 * position being chosen; seekTo clears it.
	 */
	boolean seeking = false;
	/**
	 * One DPAD step moves 100 of 1000, a tenth of the duration.
	 */
	public static int progressStep = 100;
	int progress = 0;
	/**
	 * Cached duration in milliseconds, 0 meaning not yet fetched; seekTo resets it so the next
	 * step re-reads it from the session.
	 */
	int duration = 0;

	SeekBar.OnSeekBarChangeListener progressListener = new SeekProgressListener(this);

	private View.OnClickListener soundClickListener = new PlayPauseClickListener2(this);

	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new PositionSeekListener(this);

	private boolean channelListShowing = false;

	/**
	 * Sends the absolute position in milliseconds to the session, or skips it when no session is
	 * bound, then refreshes the bar and posts a control-bar refresh.
	 */
	void seekTo(long lNewPos) {
		Log.d(tag, "lNewPos: " + lNewPos);
		CiplError ciplError  = CiplError.CI_SOK;
		if (session != null)
			ciplError =	session.setValue("position", (int)lNewPos);
		Log.i(tag, "seek to info : " + ciplError.toString());

		// Resuming here means a seek made while paused starts playing from the new position.
		if(context!=null && context instanceof PlaybackActivity)
			((PlaybackActivity)context).resumeIfPaused();

		// Cleared before updateProgress, because updateProgress does nothing while seeking is
		// true.
		seeking = false;
		this.updateProgress();
		this.duration = 0;
		if (handler != null) {
			handler.sendEmptyMessage(REFRESH_CONTROL_BAR);
		}
	}

	/**
	 * Moves progress by one step on the 0–1000 scale, clamped to the ends, then converts to
	 * milliseconds. Example: progress 250 forward gives 350; progress 950 forward fails the 950 <
	 * 900 test and clamps to 1000.
	 */
	private void seekByStep(long step) {
		long lNewPos = progress;
		if(step>0){
			if(progress<(PlaybackController.progressMax - PlaybackController.progressStep))
				lNewPos = progress + PlaybackController.progressStep;
			else
				lNewPos = PlaybackController.progressMax;
		}
		else{
			if(progress >= PlaybackController.progressStep)
				lNewPos = progress - PlaybackController.progressStep;
			else
				lNewPos = 0;
		}

		// Duration is fetched lazily and kept; if the session is null or returns null it stays 0,
		// and the seek then goes to position 0.
		if (duration ==0 && session != null) {
			Integer value = session.getValue("duration");
			if (value != null) {
				duration = value;
				Log.i(tag, "Duration -- " + duration);
			}
		}

		// Scales per-mille to milliseconds, e.g. 350 with a 600000 ms duration gives
		// 350*600000/1000 = 210000 ms.
		lNewPos = lNewPos*duration/PlaybackController.progressMax;
		seekTo(lNewPos);
	}

	/**
	 * Formats a millisecond time as m:ss-style text; negative input gives "--:--". Example: 65000
	 * gives "01:05"; 3725000 gives hour 1, min 2, sec 5, so "1:02:05".
	 */
	private String formatTime(int time) {
		if (time < 0) {
			return new String("--:--");
		} else {
			int sec = time/1000%60;
			int min = time/1000/60%60;
			int hour = time/1000/3600;

			if (hour > 0) {
				// Times of eleven hours or more show a placeholder instead of digits.
				if (hour > 10) {
					return new String("--:--:--");
				}
				return String.format("%d:%02d:%02d", hour, min, sec);
			} else {
				return String.format("%02d:%02d", min, sec);
			}
		}
	}

	/**
	 * Binds the shared manager and a session; session stays as it was, null on first call, when
	 * the container has no session under the chosen key.
	 */
	private void initSession() {
		container = CiplContainer.getCiplContainerInstance(null, CiplContainer.mDefSessionStr);
		cipl = container.getCiplMgr();

		// Live mode uses the default session key, playback of recordings uses the Ex1 session key.
		SessionListenerRegistry sessionContainer = liveMode ? container.getSession(CiplContainer.mDefSessionStr) : container.getSession(CiplContainer.mSessionStr_Ex1);
		if (sessionContainer != null) {
			session = sessionContainer.session;
		}

		// Re-synced here because the mute state and volume are now known for the bound session.
		updateMuteButton();
	}

	/**
	 * Focus goes to the channel-list bar in live mode and to the record/play button otherwise, so
	 * DPAD navigation starts on a control; listCtrlBar is set in initViews whenever listMode,
	 * which the constructor makes equal to liveMode.
	 */
	private void requestControlFocus() {
		if(liveMode) {
			boolean bFocus = listCtrlBar.isFocusable();
			boolean bFocusTouch = listCtrlBar.isFocusableInTouchMode();
			boolean bOK = listCtrlBar.requestFocus(); 
			Log.i(tag, "<mListBtnBar> bFocus: " + bFocus + ", bFocusTouch: " + bFocusTouch + ", request focus -- bOK: " + bOK);	
		} else {
			boolean bFocus = recPlayButton.isFocusable();
			boolean bFocusTouch = recPlayButton.isFocusableInTouchMode();
			boolean bOK = recPlayButton.requestFocus();	
			Log.i(tag, "<mBtnRecPlay> bFocus: " + bFocus + ", bFocusTouch: " + bFocusTouch + ", request focus -- bOK: " + bOK);			
		}
	}

	/**
	 * Looks up every control in rootLayout, attaches listeners and lays the bar out for live or
	 * playback mode; rootLayout must already be inflated and context must be a PlaybackActivity.
	 */
	private void initViews() {
		channelTitleText = (TextView)this.findView(R.id.text_tc_chan_title);
		channelInfoText = (TextView)this.findView(R.id.text_tc_chan_info);
		soundButton =  (Button)this.findView(R.id.btn_tc_sound);
		soundButton.setOnClickListener(soundClickListener);  
		volumeSeekBar = (SeekBar)this.findView(R.id.pb_sb_sound_progress);

		// audioManager must be set before updateMuteButton below, which reads the stream volume
		// through it.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		maxVolume = audioManager.getStreamMaxVolume(ConfigLoader.getAudioStreamType()); 
		volumeSeekBar.setMax(maxVolume);

		updateMuteButton();
		Log.i(tag, "maxVolume: " + maxVolume  + ", curVolume: " + curVolume);

		Point screenSize=new Point();
		PlaybackActivity activity = (PlaybackActivity)context;
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

		// Example: a 1920-pixel-tall screen gives 640, so dragging 640 pixels up raises volume
		// from 0 to maxVolume.
		maxVolumeMoveDistance = screenSize.y / 3;
		Log.i(tag, "mMaxVolumeMoveDistance: " + maxVolumeMoveDistance);

		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);

		recPlayButton = (ImageButton)this.findView(R.id.btn_tc_rec_play_pause);
		recPlayButton.setOnKeyListener(keyListener);

		chanInfoButton = (Button)this.findView(R.id.btn_tc_chan_info);

		ImageButton btn_tc_disp = (ImageButton)this.findView(R.id.btn_tc_disp);
		btn_tc_disp.setOnKeyListener(keyListener);

		View btnReturn = this.findView(R.id.btn_tc_return);
		btnReturn.setOnKeyListener(keyListener);

		popMenuButton = (ImageButton)this.findView(R.id.btn_tc_pop_menu);
		popMenuButton.setOnClickListener(popMenuClickListener);
		popMenuButton.setOnKeyListener(keyListener);

		setupContainer = (RelativeLayout)this.findView(R.id.ctrl_setup_container);

		topContainer = (RelativeLayout)this.findView(R.id.top_container);

		ctrlBarContainer = (LinearLayout)this.findView(R.id.ctrlbar_container);	
		bottomContainer = (RelativeLayout)this.findView(R.id.pb_bottom_container);		
		listCtrlContainer = (RelativeLayout)this.findView(R.id.list_ctrl_container);
		recLayout = (RelativeLayout)this.findView(R.id.rec_layout);
		chanInfoLayout = (RelativeLayout)this.findView(R.id.chan_info_layout);
		dispLayout = (RelativeLayout)this.findView(R.id.disp_layout);
		subtitleContainer =  (RelativeLayout)this.findView(R.id.subtitle_container);
		volumeLayout = (RelativeLayout)this.findView(R.id.volume_layout);
		ctrlBarLayout = (LinearLayout)this.findView(R.id.layout_ctrl_bar);
		favoriteIconContainer = (RelativeLayout)this.findView(R.id.favorite_icon_container);
		batteryText = (TextView)this.findView(R.id.text_battery);
		batteryIcon = (ImageView)this.findView(R.id.img_battery);
		tunerBatteryText = (TextView)this.findView(R.id.text_battery_tuner);
		tunerBatteryIcon = (ImageView)this.findView(R.id.img_battery_tuner);

		// Hidden by default; only the live branch below can make it visible again.
		chanInfoLayout.setVisibility(View.INVISIBLE);

		if(!ConfigLoader.getEnableFavorite())
			favoriteIconContainer.setVisibility(View.INVISIBLE);

		if (liveMode) {
			signalIcon = (ImageView)this.findView(R.id.img_tc_signal);
			RelativeLayout signalLayout = (RelativeLayout)this.findView(R.id.rl_tc_signal);

			if(ConfigLoader.getShowSignalView())
				signalLayout.setVisibility(View.VISIBLE);

			signalLayout.setOnClickListener(signalClickListener);

			// Live streams have no position, so the progress/time area is removed and the control
			// bar re-anchored above bottom_margin.
			bottomContainer.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_margin);
			rootLayout.updateViewLayout(ctrlBarContainer, layoutParams);

			ListView listView = (ListView) this.findView(R.id.list_ctrl_channels);
			listView.setOnKeyListener(keyListener);
			listView.setOnFocusChangeListener(new FocusChangeLogger(this));

			// With recording disabled the record slot gets weight 0 so it takes no width, and the
			// bar uses a background without it.
			if(ConfigLoader.getDisableRecordButton()){
				ctrlBarLayout.setBackgroundResource(R.drawable.bg_ctrl_bar_no_rec);
				ctrlBarLayout.setWeightSum(654);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)recLayout.getLayoutParams(); 
				lp.weight = 0;
				recLayout.setLayoutParams(lp);
			}else{
				recPlayButton.setImageResource(R.drawable.btn_record);
			}

			// Channel info is shown only when enabled in config and the tuner type is 0 or 1.
			if (ConfigLoader.getEnableChannelInfo()
					&& ((CiplContainer.getTunerType() == 0 || CiplContainer.getTunerType() == 1)))
				chanInfoLayout.setVisibility(View.VISIBLE);

			if(!ConfigLoader.getEnableFavorite())
				favoriteIconContainer.setVisibility(View.INVISIBLE);

		} else {
			// Playback mode: the progress bar works on the 0..progressMax scale and feeds
			// progressListener and the DPAD key listener.
			progressTimeText = (TextView)this.findView(R.id.text_pb_time_prog);
			durationText = (TextView)this.findView(R.id.text_pb_time_duration);
			progressBar = (SeekBar)this.findView(R.id.pb_sb_progress);
			progressBar.setOnSeekBarChangeListener(progressListener);
			progressBar.setMax(progressMax);
			progressBar.setOnKeyListener(keyListener);
			recPlayButton.setImageResource(R.drawable.btn_play);

			// When the package name reported by PlayerDataContainer contains "bcm", the progress
			// bar is disabled.
			boolean blocked = false;
			if (PlayerDataContainer.getInstance(context) != null) {
				blocked = PlayerDataContainer.getPackageName(context).contains("bcm");
			}

			if (blocked) {
				progressBar.setEnabled(false);
			}
			favoriteIconContainer.setVisibility(View.INVISIBLE);
		}

		// In list mode the collapsed list bar is shown and the expanded list starts hidden until
		// showChannelList.
		if (listMode) {
			listCtrlContainer.setVisibility(View.VISIBLE);

			listCtrlBar = (ImageButton)this.findView(R.id.list_ctrl_bar);
			listCtrlBar.setVisibility(View.VISIBLE);
			listCtrlBar.setOnClickListener(listBarClickListener);

			listCtrlContainerEx = (RelativeLayout)this.findView(R.id.list_ctrl_container_ex);
			listCtrlContainerEx.setVisibility(View.GONE);
			listCtrlContainerEx.setOnTouchListener(new TouchListener(this));
		} else {
			listCtrlContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * listMode follows liveMode, so only live viewing has a channel list.
	 */
	public PlaybackController(Context ctx, boolean bIsLiveModel) {
		context = ctx;
		liveMode = bIsLiveModel;
		listMode = liveMode;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
		// Inflated with no parent; the popup window created below becomes its host.
		rootLayout = (RelativeLayout)inflater.inflate(R.layout.playback_ctrl, null);
		this.initViews();

		// Full-screen and focusable so the popup receives key events for its controls.
		popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		View v = rootLayout.findViewById(R.id.pb_ctrl_container);
		Log.i(tag, "mRootLayout: " + rootLayout + ", v: " + v);

		// Keys reaching the container go to the same listener as the buttons.
		v.setOnKeyListener(keyListener);

		this.requestControlFocus();
		// Created after initViews; ControlTouchListener on rootLayout forwards touches into it.
		gestureDetector = new GestureDetector(gestureListener);
		rootLayout.setOnTouchListener(new ControlTouchListener(this));

		// Runs after initViews because updateMuteButton needs soundButton and audioManager.
		initSession();

		PlayerDataContainer sharedDataContainer = PlayerDataContainer.getInstance(context);
		// 2 selects the tuner battery and 1 the phone battery; the stored choice is used only in
		// live mode with tuner battery enabled in config.
		int nBatteryDisplay = 2;

		if (sharedDataContainer != null) {
			if (liveMode && ConfigLoader.getTunerBattery()) {
				nBatteryDisplay = sharedDataContainer.getBatteryDisplay(context);
			} else {
				nBatteryDisplay = 1;
			}

			updateBatteryVisibility(nBatteryDisplay);
		}

		// Shows the current tuner battery once at start; later changes arrive through
		// onBatteryChanged.
		if (container != null) {
			PercentValue tunerBatteryStatus = container.getTunerBatteryStatus();
			Log.d(tag, "Init tuner battery status, capacity: " + tunerBatteryStatus.getValue() + ", charging: " + tunerBatteryStatus.getFlag());
			onBatteryChanged(tunerBatteryStatus, 2);
		}
	}

	final boolean isSignalStatusEnabled() {
		return ConfigLoader.getShowSignalStatusWindow();
	}

	final void showSignalStatus() {
		PlaybackActivity activity = (PlaybackActivity)context;
		if(null != activity) {
			activity.showSignalStatus();
		}
		return;
	}

	final void hideSignalStatus() {
		PlaybackActivity activity = (PlaybackActivity)context;
		if(null != activity) {
			activity.hideSignalStatus();
		}
		return;
	}

	/**
	 * Reports true when there is no activity to ask.
	 */
	final boolean isSignalStatusShown() {
		PlaybackActivity activity = (PlaybackActivity)context;
		if(null != activity) {
			return activity.isSignalStatusShown();
		}
		return true;
	}

	/**
	 * Returns null when the layout is missing or the id is not positive.
	 */
	public View findView(int id) {
		if(this.rootLayout!=null && id>0)
			return this.rootLayout.findViewById(id); 
		else
			return null;
	}

	public void setBackground(int id, int drawid) {
		View view = this.findView(id);
		if(view!=null)
			view.setBackgroundResource(drawid);
	}

	/**
	 * A null listener also hides the view (GONE); a non-null one makes it visible.
	 */
	public void setButtonListener(int id, View.OnClickListener listener) {
		View view = this.findView(id);
		if(view!=null) {
			if(listener==null) {
				view.setOnClickListener(null);
				view.setVisibility(View.GONE);
			} else {
				view.setOnClickListener(listener);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Updates the text and icon of one battery; a negative capacity leaves the text unchanged
	 * while the icon is still set, with the icon picked by capacity / 10.
	 */
	public void onBatteryChanged(PercentValue percentValue, int nWhichBattery) {
		Log.d(tag, "battery changed, capacity: " + percentValue.getValue() + ", charging: " + percentValue.getFlag() + ", nWhichBattery: " + nWhichBattery);
		String batteryStr = "";

		boolean charging = percentValue.getFlag();

		int capacity = percentValue.getValue();
		if (capacity >= 0) {
			batteryStr = String.valueOf(capacity) + "%";
		}


		// 2 selects the tuner battery, anything else the phone battery
		if (2 == nWhichBattery) {
			if (tunerBatteryText != null && !batteryStr.isEmpty()) {
				tunerBatteryText.setText(batteryStr);
			}

			if (tunerBatteryIcon != null) {
				if (charging) {
					tunerBatteryIcon.setBackgroundResource(chargingIcons[percentValue.getValue() / 10]);			
				} else {
					tunerBatteryIcon.setBackgroundResource(batteryIcons[percentValue.getValue() / 10]);			
				}
			}       	
		} else {
			if (batteryText != null && !batteryStr.isEmpty()) {
				batteryText.setText(batteryStr);
			}

			if (batteryIcon != null) {
				if (charging) {
					batteryIcon.setBackgroundResource(chargingIcons[percentValue.getValue() / 10]);			
				} else {
					batteryIcon.setBackgroundResource(batteryIcons[percentValue.getValue() / 10]);			
				}
			}
		}
	}

	/**
	 * A null argument keeps that field's current text.
	 */
	public void setChannelText(String numberText, String nameText) {
		if (numberText != null) {
			channelTitleText.setText(numberText);
		}

		if (nameText != null) {
			channelInfoText.setText(nameText);
		}
	}

	public void setTimeEnabled(boolean b) {
		if (progressTimeText != null) {
			progressTimeText.setEnabled(b);
		}
	}
	/**
	 * Applies mute to the session and, when bSave is set, persists it; isMuted and the mute button
	 * read only the persisted value, so without bSave they do not change.
	 */
	public void setMute(boolean mute, boolean bSave) {
		int muteValue = mute ? PlaybackController.muteState : PlaybackController.unmuteState;

		if (session != null) {
			session.setValue("mute", muteValue);
		}

		if (bSave) {
			PlayerDataContainer.setMute(context, muteValue);
		}
	}

	/**
	 * Opens the popup with the channel list expanded, selects the current channel in it and hides
	 * the top and control bars; returns false and does nothing outside list mode.
	 */
	public boolean showChannelList() {
		if(!listMode) {
			return false;
		}

		listCtrlContainer.setVisibility(View.VISIBLE);

		if(!popupWindow.isShowing()) {
			popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.update();	
		}

		// The auto-hide timer also runs for the channel list.
		this.scheduleHide(); 

		channelListShowing = true;

		if(listCtrlContainerEx!=null) {
			PlayerDataContainer dataContainer = PlayerDataContainer.getInstance(context);

			ListView listView = (ListView)this.findView(R.id.list_ctrl_channels);
			if(dataContainer!=null && listView!=null) {				
				int  pos  = dataContainer.findChannelPosition(dataContainer.getCurrentChannel());
				Log.d(tag, "[showChannelList] pos:" + pos);
				listView.setSelection(pos);
			}

			Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_right_in_wait );

			listCtrlContainerEx.setAnimation(anim);
			listCtrlContainerEx.setVisibility(View.VISIBLE);
		}

		// The collapsed bar slides out while the expanded list slides in.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_right_out_wait );
		listCtrlBar.setAnimation(anim);
		listCtrlBar.setVisibility(View.GONE);

		topContainer.setVisibility(View.GONE);
		ctrlBarContainer.setVisibility(View.GONE);

		return true;
	}

	/**
	 * Records the baseline volume for the drag that onVolumeScroll applies.
	 */
	public boolean onVolumeTouchStart(MotionEvent e) {
		startVolume = this.getCurrentVolume();
		curVolume = startVolume; 
		return true;
	}

	/**
	 * Maps vertical drag since touch start to volume and clamps it to 0..maxVolume. Example with
	 * maxVolume 15 and distance 640: moving up 320 pixels adds 320*15/640 = 7.5, truncated to 7.
	 */
	public boolean onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean handled = false;
		if(Math.abs(distanceX)>Math.abs(distanceY)) {
			// mostly horizontal movement does not change the volume
			return handled;
		}

		// e1 is the first event of the gesture, so moving the finger up gives a positive distance
		// and raises the volume.
		float nDistance = e1.getY() - e2.getY();
		int  vol = (int)(nDistance * maxVolume / maxVolumeMoveDistance) + startVolume;
		if(vol<0)
			vol = 0;
		if(vol>maxVolume)
			vol = maxVolume;

		this.setVolume(vol);

		handled = true;
		return handled;
	}

	/**
	 * Always returns false, so the key still reaches other handlers. LEFT/RIGHT seek only while
	 * the progress bar has focus, which happens only in playback mode. ENTER returns without
	 * re-arming the hide timer, MENU posts an immediate hide, and all others re-arm it.
	 */
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		Log.d(tag,"[onKeyDown] keyCode:" + keyCode);

		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		{
			if(progressBar!=null && progressBar.isFocused())
				this.seekByStep(-1);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(progressBar!=null && progressBar.isFocused())
				this.seekByStep(1);
			break;

		case KeyEvent.KEYCODE_ENVELOPE:
			((PlaybackActivity)context).showExitDialog();
			handled = false;
			break;
		case KeyEvent.KEYCODE_ENTER:
			return handled;
		case KeyEvent.KEYCODE_MENU:
			handler.sendEmptyMessage(HIDE_CONTROL_BAR);
			return handled;
		}

		this.scheduleHide();

		return handled;
	}

	/**
	 * Levels outside 0–4 show the middle icon.
	 */
	public void setSignalLevel(int nLevel) {
		if(signalIcon!=null) {
			if(nLevel>=0 && nLevel<=4)
				signalIcon.setBackgroundResource(signalIcons[nLevel]);
			else
				signalIcon.setBackgroundResource(signalIcons[2]);
		}
	}

	public void setButtonImage(int id, int drawid) {
		ImageButton ibtn = (ImageButton)this.findView(id);
		if(ibtn!=null) {
			ibtn.setImageResource(drawid);
		}
	}

	public void setPopMenuEnabled(boolean b) {
		if(popMenuButton!=null)
			popMenuButton.setEnabled(b);
	}

	public boolean isControlBarShowing() {
		return this.popupWindow.isShowing();
	}

	/**
	 * Sets the stream volume only when it differs, showing the system volume UI, then returns the
	 * volume read back from AudioManager.
	 */
	public int setVolume(int nVolume) {
		curVolume = getCurrentVolume();
		if (curVolume !=  nVolume){
			audioManager.setStreamVolume(ConfigLoader.getAudioStreamType(), nVolume, AudioManager.FLAG_SHOW_UI); 		        	        	      	
		}

		curVolume = getCurrentVolume();
		return curVolume;
	}

	/**
	 * Re-arms auto-hide, shows the top and control bars and the popup if needed, posts a refresh,
	 * resets the list bar to collapsed, hides setup and moves focus to the main control.
	 */
	public void show() {
		this.scheduleHide();
		topContainer.setVisibility(View.VISIBLE);
		ctrlBarContainer.setVisibility(View.VISIBLE);

		if(!popupWindow.isShowing()) {
			popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 1);
			popupWindow.update();
		}	

		handler.sendEmptyMessage(REFRESH_CONTROL_BAR);

		if (listMode) {
			listCtrlContainer.setVisibility(View.VISIBLE);
			listCtrlBar.setVisibility(View.VISIBLE);
			listCtrlContainerEx.setVisibility(View.GONE);
		} else {
			listCtrlContainer.setVisibility(View.GONE);
		}

		this.hideSetup();

		// request focus
		this.requestControlFocus();
	}

	/**
	 * Both times are in milliseconds; the remaining time is prefixed with "-", so -1 shows
	 * "---:--".
	 */
	public void setTimeText(int nCurrentPos, int nRemain) {
		if (progressTimeText != null) {
			try {
				String cur = this.formatTime(nCurrentPos);
				progressTimeText.setText(cur);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (durationText != null) {
			try {
				String remain = "-" + this.formatTime(nRemain);
				durationText.setText(remain);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}           
	}

	public void setRecPlayEnabled(boolean b) {
		if (recPlayButton != null) {
			recPlayButton.setEnabled(b);
		}
	}

	/**
	 * Removes pending refresh and hide messages so a hidden popup is not refreshed or dismissed
	 * again later. signalClickCount is reset on dismiss.
	 */
	public void hide() {
		// Acts only while showing, so repeated calls are harmless.
		if(popupWindow.isShowing()) {
			try {
				if (handler.hasMessages(REFRESH_CONTROL_BAR)) {
					handler.removeMessages(REFRESH_CONTROL_BAR);
				}
				if (handler.hasMessages(HIDE_CONTROL_BAR)) {
					handler.removeMessages(HIDE_CONTROL_BAR);
				}		

				popupWindow.dismiss();
				signalClickCount = 0;	
			} catch(Exception e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Tuner battery views show only for 2 in live mode; in every other case the phone battery
	 * views show.
	 */
	public void updateBatteryVisibility(int nWhichBattery) {
		batteryText.setVisibility((2 == nWhichBattery) && liveMode ? View.GONE : View.VISIBLE);
		batteryIcon.setVisibility((2 == nWhichBattery) && liveMode ? View.GONE : View.VISIBLE);
		tunerBatteryText.setVisibility((2 == nWhichBattery) && liveMode ? View.VISIBLE : View.GONE);
		tunerBatteryIcon.setVisibility((2 == nWhichBattery) && liveMode ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reads position and duration from the session and sets the bar as per-mille; skipped while
	 * seeking or when either value is missing or duration is not positive.
	 */
	public void updateProgress() {
		if(session!=null && !this.seeking) {
			Integer nCur = session.getValue("position");
			Integer nTotal = session.getValue("duration");
			if(nCur!=null && nCur>=0 && nTotal!=null && nTotal>0) {
				if(progressBar!=null) {
					// Computed in long because position*1000 overflows int past about 35 minutes;
					// e.g. 90000 of 600000 gives 150.
					long value = 1000L * nCur / nTotal;
					progressBar.setProgress((int)value);
					this.setTimeText(nCur, nTotal-nCur);
				}
			}
		}
	}

	/**
	 * -1 makes both time fields show placeholders.
	 */
	public void resetProgress() {
		if(progressBar!=null)
			progressBar.setProgress(0);
		this.setTimeText(-1, -1);
	}

	/**
	 * Refreshes curVolume and shows the mute or unmute icon; while muted the slider shows 0
	 * whatever the stream volume is.
	 */
	public void updateMuteButton() {
		curVolume = this.getCurrentVolume();

		if (!isMuted()) {        	
			soundButton.setBackgroundResource(R.drawable.btn_nomute);
			if(volumeSeekBar != null){
				volumeSeekBar.setProgress(curVolume);
			}
			Log.i(tag, "set UnMute");
		}
		else {
			soundButton.setBackgroundResource(R.drawable.btn_mute);
			if(volumeSeekBar!=null) {
				volumeSeekBar.setProgress(0);
			}
			Log.i(tag, "set Mute");
		}
	}

	/**
	 * Reads the persisted mute setting, not the session.
	 */
	public boolean isMuted() {
		return PlayerDataContainer.getMute(context) == PlaybackController.muteState;
	}

	public int getCurrentVolume() {
		return  audioManager.getStreamVolume(ConfigLoader.getAudioStreamType());
	}

	public void hideSetup() {
		if(setupContainer!=null) {
			setupContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the bar up until scheduleHide or hide is called.
	 */
	public void cancelHideDelay() {
		if (handler.hasMessages(HIDE_CONTROL_BAR)) {
			handler.removeMessages(HIDE_CONTROL_BAR);
		}
	}

	/**
	 * Restarts the ten-second hide timer; removing first leaves only one pending hide, so each
	 * call pushes the deadline out.
	 */
	public void scheduleHide() {
		if (handler.hasMessages(HIDE_CONTROL_BAR)) {
			handler.removeMessages(HIDE_CONTROL_BAR);
		}

		handler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, 10000);
		Log.i(tag, "mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, 10000);");
	}


	int signalClickCount 		 = 0;

	View.OnClickListener signalClickListener = new SignalClickListener(this);
	View.OnClickListener popMenuClickListener = new VisibilityToggleListener(this);
	View.OnClickListener listBarClickListener = new ViewClickDelegate(this);   

}
