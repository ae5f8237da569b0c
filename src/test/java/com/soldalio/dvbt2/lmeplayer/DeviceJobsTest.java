/*
 * Robolectric tests that run the whole app in an AppHost harness, with a shadowed USB bridge and
 * shadowed toasts, dialogs and process. Each test creates its own host, clicks views by id with
 * JobSteps.click, and polls with waitFor until a condition on the top screen holds. The default
 * session's "origin" string shows the tuner state: it is "living" once the tuner has opened and
 * null once the engine session is gone.
 */
package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.click;
import static com.soldalio.dvbt2.lmeplayer.JobSteps.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.ShadowBridge;
import stub.ShadowHostUsbManager;

/** Device info and debug mode, use without a tuner, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	@Test
	public void fiveTapsOnTheVersionSwitchDebugModeWhoseDialogShowsTheDevice() {
		AppHost host = new AppHost();
		MainActivity main = startPastWelcome(host);
		click(host, R.id.rl_btn_setting);
		click(host, R.id.tab_device);
		TextView version = main.findViewById(R.id.text_version_Number);
		assertEquals("1.0", version.getText().toString()); // the engine reports no licence expiry
		assertEquals(View.GONE, main.findViewById(R.id.debug_device_info).getVisibility());
		for (int i = 0; i < 5; i++)
			version.performClick();
		assertEquals("debug mode", ShadowToast.getTextOfLatestToast());
		assertTrue(main.utils.isDebugMode(main));
		click(host, R.id.debug_device_info);
		String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_txtv)).getText().toString();
		// (?s) lets .* cross line breaks. The text must contain the Android version line and must
		// end with the MemTotal line followed by the screen size line.
		assertTrue(info, info.matches("(?s).*Android.Version:   15\n.*MemTotal:   \\d+ kB\nscreen size:   \\(\\d+, \\d+\\)"));
	}

	@Test
	public void withoutTunerTheInsertScreenPollsAndAPluggedDongleRestartsTheApp() {
		AppHost host = new AppHost();
		host.launch();
		waitFor(host, () -> host.top() instanceof InsertTunerActivity);
		// A full second later, still with no dongle, the insert screen has not moved on.
		host.run(1000);
		assertTrue(host.top() instanceof InsertTunerActivity);
		host.plugDongle();
		waitFor(host, () -> host.stack.size() == 1 && living(host)); // restarted, and the tuner opened
	}

	@Test
	public void localFilesOpenTheAppWithRecordingsAndSettingsOnly() {
		AppHost host = new AppHost();
		host.launch();
		waitFor(host, () -> host.top() instanceof InsertTunerActivity);
		// A single touch down, with no up event, on the local mode text is enough to choose the
		// no-tuner mode.
		host.top().findViewById(R.id.local_mode_text)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(host, () -> host.top() instanceof WelcomeActivity); // a first start
		click(host, R.id.welcome_close_btn);
		waitFor(host, () -> host.top() instanceof MainActivity);
		MainActivity main = (MainActivity) host.top();
		// Local mode hides live TV, the programme guide, the live page and the scan, parental and
		// device tabs, while recordings and settings stay visible.
		for (int id : new int[] { R.id.rl_btn_live_tv, R.id.rl_btn_epg, R.id.page_live_tv, R.id.tab_scan,
				R.id.tab_parental, R.id.tab_device })
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.rl_btn_record, R.id.page_record, R.id.rl_btn_setting })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
	}

	@Test
	public void backAndTheExitDialogReleaseTheEngineAndEndTheApp() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = startPastWelcome(host);
		// Back is sent as a down and an up event. After 100 ms of run the exit dialog is the
		// latest dialog, and its positive button confirms.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEnded(host, main);
	}

	@Test
	@Config(shadows = ShadowHostUsbManager.class)
	public void theTunerInitScreensExitButtonEndsTheApp() throws Exception {
		AppHost host = new AppHost();
		host.plugDongle(false); // the user declines the USB permission, so the tuner cannot open
		host.launch();
		waitFor(host, () -> host.top() instanceof WelcomeActivity);
		click(host, R.id.welcome_close_btn);
		// The wait lasts until the init screen shows its exit button, which happens only after the
		// device fails to open.
		waitFor(host, () -> host.top() instanceof TunerInitialActivity
				&& host.top().findViewById(R.id.tuner_init_exit_btn).isShown());
		click(host, R.id.tuner_init_exit_btn);
		// The first stack entry is taken as the MainActivity that started under the init screen.
		assertEnded(host, (MainActivity) host.stack.get(0).get());
	}

	private static void assertEnded(AppHost host, MainActivity main) {
		// After 300 ms, the checks cover the main screen, the engine session, the shadow bridge's
		// power and the process.
		host.run(300);
		assertTrue(main.isDestroyed());
		assertNull(main.session.getString("origin")); // the engine's session is gone
		assertFalse(ShadowBridge.powered);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** A fresh start with the dongle, the welcome screen closed: the tuner opens and the main screen shows. */
	private static MainActivity startPastWelcome(AppHost host) {
		host.plugDongle();
		host.launch();
		waitFor(host, () -> host.top() instanceof WelcomeActivity);
		click(host, R.id.welcome_close_btn);
		waitFor(host, () -> living(host));
		return (MainActivity) host.top();
	}

	private static boolean living(AppHost host) {
		// The tuner counts as open only when MainActivity is on top and its session's origin is
		// "living"; anything else means not yet.
		return host.top() instanceof MainActivity && "living".equals(((MainActivity) host.top()).session.getString("origin"));
	}
}
