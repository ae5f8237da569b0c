/*
 * Covers the jobs of live playback: playing a row of the live list, switching channels by keys,
 * swipe, side panel and typed numbers, the info panel, audio, subtitle, aspect, volume, decoder
 * and battery settings, pausing when the screen goes off or the app goes to the background,
 * unplugging the tuner, and restarts. watch opens a service and waits for playState 3, the value
 * these tests treat as playing; playingAt waits for a list position and checks that the session's
 * "cservice" agrees. bar and text read views of the control bar, and key sends a full key press. A
 * restart is modelled by building a second AppHost after the first, which then finds the channel
 * or decoder setting the first saved.
 */
package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LiveTvJobsTest {

	/** Taps row i of the main screen's live-TV list and waits until the player plays it. */
	static PlaybackActivity watch(AppHost host, int i) {
		MainActivity main = (MainActivity) host.top();
		waitFor(host, () -> !main.playerLaunching, 5000); // a tap while the last one opens the player is ignored
		ListView list = main.findViewById(R.id.channellist);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		// The wait has no assertion of its own; callers check the state and position of what it
		// returns.
		waitFor(host, () -> host.top() instanceof PlaybackActivity && ((PlaybackActivity) host.top()).playState == 3, 30000);
		return (PlaybackActivity) host.top();
	}

	/** A view of the player's control bar. */
	static <T extends View> T bar(PlaybackActivity play, int id) {
		// Unchecked cast: T comes from the caller's assignment, so a wrong view type fails with
		// ClassCastException at the caller.
		return (T) play.controlBar.findView(id);
	}

	static String text(PlaybackActivity play, int id) {
		return ((TextView) bar(play, id)).getText().toString();
	}

	static void key(PlaybackActivity play, int code) {
		// A full press, down then up, as a remote sends it.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Waits until the player plays the service at list position i; gives the channel saved. */
	static int playingAt(AppHost host, PlaybackActivity play, int i) {
		// Up to 10 s; the assertion after it turns a timeout into a failure here.
		waitFor(host, () -> play.playState == 3 && play.servicePosition == i, 10000);
		assertEquals(3, play.playState);
		assertEquals(i, (int) play.session.getValue("cservice"));
		// The tests compare this saved channel with the list position, so both are the same
		// number.
		return play.utils.getCurrentChannel();
	}

	/** Whether the subtitle view over the picture shows a bitmap. */
	static boolean subtitleShown(ImageView view) {
		// An empty view, a non-bitmap drawable or a bitmap drawable without a bitmap all count as
		// not shown.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** Picks row i of the option dialog shown last. */
	static void pickOption(int i) {
		// check(i) takes a radio button id, so this relies on the option buttons having ids equal
		// to their row, as the lookup by id 1 in the audio test also does.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(i);
	}

	@Test
	public void aTapInTheLiveListPlaysTheServiceAtItsPictureSize() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 1);
		assertEquals(1, (int) play.session.getValue("cservice"));
		// The title is the LCN, a dot, two spaces and the name.
		assertEquals("2.  Two", text(play, R.id.text_tc_chan_title));
		RelativeLayout.LayoutParams picture = play.surfaceParams;
		waitFor(host, () -> picture.height == 256, 10000);
		// Fitting 720x576 to 320 wide gives 320 x 576 / 720 = 256 high, centred with (470 - 256) /
		// 2 = 107 above.
		assertEquals(256, picture.height); // Two's 720x576 picture fitted on the 320x470 screen
		assertEquals(320, picture.width);
		assertEquals(107, picture.topMargin);
		// The radio icon is hidden for a TV service.
		assertEquals(View.INVISIBLE, play.findViewById(R.id.radio).getVisibility());

		assertTrue(bar(play, R.id.btn_tc_return).performClick());
		waitFor(host, () -> host.top() instanceof MainActivity, 5000);
		// Row 3 is an encrypted service, so a notice shows instead of the picture.
		play = watch(host, 3);
		TextView notice = play.findViewById(R.id.video_not_support);
		waitFor(host, () -> notice.getVisibility() == View.VISIBLE, 5000);
		assertEquals(play.getString(R.string.str_encrypted_channel), notice.getText().toString());

		assertTrue(bar(play, R.id.btn_tc_return).performClick());
		waitFor(host, () -> host.top() instanceof MainActivity, 5000);
		play = watch(host, 6);
		assertEquals("20.  Radio One", text(play, R.id.text_tc_chan_title));
		// For a radio service the radio icon shows.
		assertEquals(View.VISIBLE, play.findViewById(R.id.radio).getVisibility());

		host.background(true); // the home key; the app keeps its channels, and later starts anew:
		AppHost later = new AppHost(); // resuming playback at once, it plays the saved channel
		later.plugDongle();
		Bundle extras = new Bundle();
		extras.putBoolean("isResumePlaybackDirectly", true);
		later.launch(extras);
		waitFor(later, () -> later.top() instanceof PlaybackActivity && ((PlaybackActivity) later.top()).playState == 3, 30000);
		// The new host resumes straight into playback of position 6, the last one watched.
		assertEquals(6, playingAt(later, (PlaybackActivity) later.top(), 6));
	}

	@Test
	public void channelsSwitchByKeysSwipePanelAndNumber() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 1);
		// CHANNEL_UP moves to the next position, 1 to 2.
		key(play, KeyEvent.KEYCODE_CHANNEL_UP);
		assertEquals(2, playingAt(host, play, 2));
		assertEquals("3.  News 24", text(play, R.id.text_tc_chan_title));
		// DPAD_DOWN moves back one, 2 to 1.
		key(play, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, playingAt(host, play, 1));
		long t = SystemClock.uptimeMillis();
		play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		play.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		// A drag of 200 pixels from right to left moves to the next service, 1 to 2.
		play.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200, 0));
		assertEquals(2, playingAt(host, play, 2));
		// This button opens the channel panel inside the control bar.
		assertTrue(bar(play, R.id.list_ctrl_bar).performClick());
		ListView panel = bar(play, R.id.list_ctrl_channels);
		// Row 1 is read below, so at least two rows must exist.
		waitFor(host, () -> panel.getChildCount() > 1);
		TextView programme = panel.getChildAt(1).findViewById(R.id.channel_info); // "16:50:00 - 19:15:00  Name"
		assertTrue(programme.getText().toString(), programme.getText().toString().matches("[\\d:]{8} - [\\d:]{8}  .+"));
		// A tap on panel row 4 plays position 4.
		panel.performItemClick(panel.getChildAt(4), 4, panel.getItemIdAtPosition(4));
		assertEquals(4, playingAt(host, play, 4));
		play.controlBar.hide();
		key(play, KeyEvent.KEYCODE_2);
		key(play, KeyEvent.KEYCODE_0);
		// The typed 20 and ENTER switch at once to LCN 20, which is position 6.
		key(play, KeyEvent.KEYCODE_ENTER);
		assertEquals(6, playingAt(host, play, 6));
		assertEquals("20.  Radio One", text(play, R.id.text_tc_chan_title));
		key(play, KeyEvent.KEYCODE_CHANNEL_UP); // within 2 s of ENTER: the typed number does not come back
		assertEquals(7, playingAt(host, play, 7));
		// 2.5 s is past the 2 s delay of a typed number, yet the position stays 7.
		host.run(2500);
		assertEquals(7, play.servicePosition);
		key(play, KeyEvent.KEYCODE_3); // alone, it switches after 2 s
		// LCN 3 is News 24 at position 2, as the title checked earlier shows.
		assertEquals(2, playingAt(host, play, 2));
	}

	@Test
	public void infoPanelShowsPresentAndNextProgrammesAndTheSignal() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		// The info button shows a popup window, read as the latest one.
		assertTrue(bar(play, R.id.btn_tc_chan_info).performClick());
		View panel = shadowOf(host.app).getLatestPopupWindow().getContentView();
		assertTrue(panel.isShown());
		assertEquals("One HD", ((TextView) panel.findViewById(R.id.service_name)).getText().toString());
		// Present and next descriptions match column 1 of row 0 of the session's present and
		// follow tables for service 0.
		assertEquals(play.session.show("programpresent 0").getItem(0, 1),
				((TextView) panel.findViewById(R.id.current_event_description)).getText().toString());
		assertEquals(play.session.show("programfollow 0").getItem(0, 1),
				((TextView) panel.findViewById(R.id.next_event_description)).getText().toString());
		assertEquals("474000KHz", ((TextView) panel.findViewById(R.id.text_freq)).getText().toString());
		assertEquals("CH-21", ((TextView) panel.findViewById(R.id.text_channel_no)).getText().toString());
		TextView fec = panel.findViewById(R.id.text_fec);
		// The FEC field is filled only once the signal is reported, so the test waits up to 30 s.
		waitFor(host, () -> fec.getText().toString().equals("LDPC"), 30000);
		assertEquals("LDPC", fec.getText().toString());
		assertEquals("32K", ((TextView) panel.findViewById(R.id.text_fft)).getText().toString());
	}

	@Test
	public void audioTrackAndIsdbtChannelModeAreChosenInTheSetupMenu() throws Exception {
		AppHost host = new AppHost();
		isdbt(host, ""); // Stereo/Left/Right is offered on ISDB-T
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		assertTrue(bar(play, R.id.btn_tc_pop_menu).performClick());
		assertTrue(bar(play, R.id.text_ctrl_setup_mts).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The track dialog's view with id 1 holds the name of track 1.
		assertEquals("German", ((TextView) dialog.findViewById(1)).getText().toString());
		pickOption(1);
		// Option 1 reaches the session as audio track 1.
		assertEquals(1, (int) play.session.getValue("caudio"));
		assertTrue(bar(play, R.id.text_ctrl_setup_achs).performClick());
		pickOption(1);
		assertEquals("Left", play.session.getString("audiomode"));
		// The channel mode is both sent to the session and saved in PlayerDataContainer.
		assertEquals("Left", PlayerDataContainer.getAudioTrack(play));
	}

	@Test
	public void subtitlesSwitchAndTheirStyleReachesTheEngine() {
		AppHost host = new AppHost();
		MainActivity main = firstRun(host);
		click(host, R.id.rl_btn_setting);
		click(host, R.id.tab_device);
		for (int i = 0; i < 5; i++) {
			click(host, R.id.text_version_Number);
		}
		click(host, R.id.rl_btn_live_tv);
		PlaybackActivity play = watch(host, 1);
		ImageView picture = play.findViewById(R.id.subtitle_tvc);
		waitFor(host, () -> subtitleShown(picture), 10000);
		assertTrue(subtitleShown(picture)); // the first track, drawn over the picture
		assertTrue(bar(play, R.id.text_ctrl_setup_subtitle).performClick());
		Dialog settings = ShadowDialog.getLatestDialog();
		((Spinner) settings.findViewById(R.id.spinSubFontStyle)).setSelection(2);
		((Spinner) settings.findViewById(R.id.spinSubFontSize)).setSelection(2);
		// Lets the spinner selections reach the session.
		host.run(100);
		// Row 2 of each spinner gives Serif and Large.
		assertEquals("Serif", play.session.getString("subtitlefontstyle"));
		assertEquals("Large", play.session.getString("subtitlefontsize"));
		// Opens the colour picker; alpha and red at 255 with the other bars as they start give
		// opaque red.
		assertTrue(settings.findViewById(R.id.rlFontColor).performClick());
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.pb_color_a)).setProgress(255);
		((SeekBar) picker.findViewById(R.id.pb_color_r)).setProgress(255);
		assertTrue(picker.findViewById(R.id.btnOK).performClick());
		// The session keeps the colour as a string, which parseColor turns back into an ARGB int.
		assertEquals(0xffff0000, PlayerDataContainer.parseColor(play.session.getString("subtitlefontcolor")));
		((Spinner) settings.findViewById(R.id.spinSubTrack)).setSelection(0);
		// Spinner row 0 turns subtitles off, stored as track -1.
		waitFor(host, () -> !subtitleShown(picture), 10000);
		assertFalse(subtitleShown(picture));
		assertEquals(-1, (int) play.session.getValue("csubtitle"));
		((Spinner) settings.findViewById(R.id.spinSubTrack)).setSelection(2);
		waitFor(host, () -> subtitleShown(picture), 10000);
		assertTrue(subtitleShown(picture));
		// Spinner row 2 selects track 1, so rows are one above track indexes.
		assertEquals(1, (int) play.session.getValue("csubtitle"));
	}

	@Test
	public void aspectRatioButtonCropsFitsAndIsSaved() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		RelativeLayout.LayoutParams picture = play.surfaceParams;
		// Waits for the fitted layout before pressing the aspect button.
		waitFor(host, () -> picture.height == 179, 10000);
		assertTrue(bar(play, R.id.btn_tc_disp).performClick());
		// One press moves the mode to 2, which crops.
		assertEquals(2, play.getAspectRatioMode());
		assertEquals(470, picture.height); // cropped: the full height, the sides cut off
		// The width grows far past the 320-pixel screen, so the sides fall outside it.
		assertEquals(835, picture.width);
		assertTrue(bar(play, R.id.btn_tc_disp).performClick());
		// The next press moves to mode 1, fitted again.
		assertEquals(1, play.getAspectRatioMode());
		assertEquals(179, picture.height, 1); // give or take the one-pixel relayout nudge
	}

	@Test
	public void volumeMuteAndTheCallMute() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		AudioManager audio = host.app.getSystemService(AudioManager.class);
		SeekBar volume = bar(play, R.id.pb_sb_sound_progress);
		volume.setProgress(7);
		// The seek bar sets the system's music stream volume directly.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(bar(play, R.id.btn_tc_sound).performClick());
		// The sound button toggles the session's "mute" between 1 and 0.
		assertEquals(1, (int) play.session.getValue("mute"));
		assertTrue(bar(play, R.id.btn_tc_sound).performClick());
		assertEquals(0, (int) play.session.getValue("mute"));
		TelephonyManager phone = host.app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// A ringing call state, broadcast as a phone state change, mutes playback; idle unmutes
		// it.
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		host.run(100);
		assertEquals(1, (int) play.session.getValue("mute"));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		host.run(100);
		assertEquals(0, (int) play.session.getValue("mute"));
	}

	@Test
	public void videoDecoderIsChosenInTheSetupMenu() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		assertTrue(bar(play, R.id.text_ctrl_setup_hw_decoder).performClick());
		pickOption(1);
		assertEquals(1, play.utils.getVideoCodecMode(play));
		// Option 1 is stored both by utils and in the session, and the service is played again.
		assertEquals(1, (int) play.session.getValue("videocodecmode"));
		assertEquals(0, playingAt(host, play, 0)); // played again with the hardware decoder

		AppHost later = new AppHost(); // the app dies while it plays, and starts again
		later.plugDongle();
		later.launch();
		// After the app died while the hardware decoder played, the next start asks about the
		// decoder before anything else.
		waitFor(later, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(later.app.getString(R.string.str_decoder_errinfo), shadowOf(prompt).getMessage().toString());
		assertTrue(prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		later.run(100);
		// Confirming the prompt puts the decoder mode back to 0.
		assertEquals(0, play.utils.getVideoCodecMode(play)); // the software decoder from now on
	}

	@Test
	public void batteryIndicatorShowsThePhonesOrTheTunersBattery() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		assertTrue(bar(play, R.id.text_ctrl_setup_battery).performClick());
		pickOption(0);
		// Option 0 shows the phone's battery, computed from level and scale: 45 of 100 gives
		// "45%".
		host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		host.run(100);
		assertEquals(View.VISIBLE, bar(play, R.id.text_battery).getVisibility());
		assertEquals(View.GONE, bar(play, R.id.text_battery_tuner).getVisibility());
		assertEquals("45%", text(play, R.id.text_battery));
		assertTrue(bar(play, R.id.text_ctrl_setup_battery).performClick());
		// Option 1 hides the phone's figure and shows the tuner's instead.
		pickOption(1);
		assertEquals(View.GONE, bar(play, R.id.text_battery).getVisibility());
		assertEquals(View.VISIBLE, bar(play, R.id.text_battery_tuner).getVisibility());
		waitFor(host, () -> text(play, R.id.text_battery_tuner).equals("100%"), 5000); // the tuner reports each second
		assertEquals("100%", text(play, R.id.text_battery_tuner));
	}

	@Test
	public void screenOffAndBackgroundPauseLivePlayUntilThePlayPopupIsTapped() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		host.screen(false);
		host.run(100);
		// With the screen off, playback goes to state 4 and the play popup shows.
		assertEquals(4, play.playState);
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		host.screen(true);
		host.run(500);
		assertEquals(4, play.playState); // waits for the user
		assertTrue(popup.getContentView().findViewById(R.id.btn_tc_rec_play_pause).performClick());
		// Tapping play in the popup plays position 0 again.
		assertEquals(0, playingAt(host, play, 0));

		host.background(true);
		host.run(100);
		// Going to the background pauses in the same way and shows the same popup.
		assertEquals(4, play.playState);
		assertTrue(popup.isShowing());
		host.background(false);
		assertTrue(popup.getContentView().findViewById(R.id.btn_tc_rec_play_pause).performClick());
		assertEquals(0, playingAt(host, play, 0));
	}

	@Test
	public void subtitleColourStringsCarryTheAlphaAsAPercent() {
		assertEquals("1694433280", PlayerDataContainer.colorToString(0xffff0000)); // alpha 100 of 100
		assertEquals(0xffff0000, PlayerDataContainer.parseColor("1694433280"));
		// A "#rrggbb" string is read with full alpha.
		assertEquals(0xff00ff00, PlayerDataContainer.parseColor("#00ff00"));
		// Text that cannot be parsed gives 0.
		assertEquals(0, PlayerDataContainer.parseColor("none"));
		assertEquals(0, PlayerDataContainer.parseColor("red?"));
	}

	@Test
	public void unpluggingTheTunerLeadsToTheInsertScreenAndPluggingItRestartsTheApp() {
		AppHost host = new AppHost();
		firstRun(host);
		watch(host, 0);
		host.unplugDongle();
		// Unplugging the tuner while playing leads to the insert-tuner screen.
		waitFor(host, () -> host.top() instanceof InsertTunerActivity, 10000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof InsertTunerActivity);
		host.plugDongle();
		waitFor(host, () -> host.top() instanceof MainActivity
				&& "living".equals(((MainActivity) host.top()).session.getString("origin")), 60000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
		// Only the main screen remains on the stack.
		assertEquals(1, host.stack.size());
	}

	@Test
	@Config(qualifiers = "land")
	public void channelNumbersMatchLcnsWithoutTheirDotsAndTheAspectModesLayOutBothKindsOfPicture() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 0);
		key(play, KeyEvent.KEYCODE_1);
		key(play, KeyEvent.KEYCODE_0);
		key(play, KeyEvent.KEYCODE_0);
		key(play, KeyEvent.KEYCODE_0); // a fourth digit switches at once: no LCN 1000, so no switch
		// The typed digits show in the channel-number view.
		assertEquals(View.VISIBLE, play.findViewById(R.id.ChNo).getVisibility());
		host.run(300);
		// 300 ms later position 0 still plays, since no service has LCN 1000.
		assertEquals(0, play.servicePosition);
		// No service has LCN 99, so no switch.
		assertFalse(play.trySwitchChannel(99));
		((ChannelItem) play.utils.getChannelList(104).get(5)).lcn = "1.01";
		// LCN "1.01" matches 101 once its dot is removed.
		assertTrue(play.trySwitchChannel(101));

		RelativeLayout.LayoutParams picture = play.surfaceParams; // on the 470x320 landscape screen:
		// Fitted 1920x1080: 470 x 1080 / 1920 = 264 high, top (320 - 264) / 2 = 28; cropped: 320 x
		// 1920 / 1080 = 568 wide, left -49. Fitted 720x576: 320 x 720 / 576 = 400 wide, left 35;
		// cropped: 470 x 576 / 720 = 376 high, top -28. Mode 0 fills the screen.
		int[][] expected = { { 0, 0, 470, 320 }, { 0, 28, 470, 264 }, { -49, 0, 568, 320 }, // Sport Live's 1920x1080 is wider,
				{ 0, 0, 470, 320 }, { 35, 0, 400, 320 }, { 0, -28, 470, 376 } }; // Kids Zone's 720x576 narrower
		// Position 5 first, then DPAD_DOWN at the loop's end moves to 4; rows of expected are (5 -
		// service) * 3 + mode.
		for (int service = 5; service >= 4; service--) {
			assertEquals(service, playingAt(host, play, service));
			float ratio = service == 5 ? 1920f / 1080 : 720f / 576;
			// The layout depends on the video ratio, so the new service's ratio must be known
			// first.
			waitFor(host, () -> play.videoRatio == ratio);
			for (int mode = 0; mode < 3; mode++) {
				play.saveAspectRatioMode(mode);
				// layoutSurface updates surfaceParams, the same object read as picture.
				play.layoutSurface();
				assertArrayEquals(expected[(5 - service) * 3 + mode], new int[] { picture.leftMargin, picture.topMargin, picture.width, picture.height });
			}
			key(play, KeyEvent.KEYCODE_DPAD_DOWN);
		}
	}
}
