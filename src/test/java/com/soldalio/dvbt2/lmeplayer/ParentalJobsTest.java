/*
 * Covers parental control on ISDB-T: the tab hidden by configuration, password dialogs that
 * create, check and reset a password, age and content settings sent to the session, the order of
 * content kinds, the age buttons, and the messages for bad passwords. answer fills the latest
 * dialog's fields and presses its positive button; submit does the same and returns the message of
 * the result dialog, then closes it. mainBehindWelcome gives the main screen of a fresh start
 * without a scan. Passwords are stored through ParentalControlPrefs, which the tests read to check
 * what was saved.
 */
package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.click;
import static com.soldalio.dvbt2.lmeplayer.JobSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.soldalio.cipl.CiplSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.AppHost;

/** Parental control (ISDB-T): password, age and content settings, and unblocking a blocked programme. */
@RunWith(RobolectricTestRunner.class)
public class ParentalJobsTest {
	/**
	 * Field ids for answer and submit: one field to check a password, two for a new password and
	 * its confirmation.
	 */
	private static final int[] PASSWORD = { R.id.editTextInputPassword };
	private static final int[] NEW_PASSWORD = { R.id.editTextInputPassword, R.id.editTextConfirmPassword };

	@Test
	public void parentalControlDisabledInTheSettingsHidesOnlyItsTab() throws Exception {
		AppHost host = new AppHost();
		// With DisableParental set, only the parental tab is hidden; device and restore stay
		// visible.
		JobSteps.isdbt(host, "DisableParental=yes\n");
		MainActivity main = JobSteps.firstRun(host);
		click(host, R.id.rl_btn_setting);
		assertEquals(View.GONE, main.findViewById(R.id.tab_parental).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_device).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_restore).getVisibility());
	}

	@Test
	public void parentalSettingsReachTheEngineAndThePasswordUnblocksPlayback() throws Exception {
		AppHost host = new AppHost();
		JobSteps.isdbt(host, "");
		MainActivity main = JobSteps.firstRun(host);
		click(host, R.id.rl_btn_setting);
		click(host, R.id.tab_parental);
		// With no password stored, the tab first asks for a new one twice.
		assertEquals("Password saved", submit(host, NEW_PASSWORD, "1234", "1234"));
		click(host, R.id.radioAge12);
		main.findViewById(R.id.checkBoxSex).performClick(); // a check box, which calls no click listener
		// Age and content reach the session as text.
		assertEquals("12", main.session.getString("parentalage"));
		assertEquals("sex", main.session.getString("parentalcontent"));

		// Leaving the tab and coming back asks for the password again.
		click(host, R.id.tab_device);
		click(host, R.id.tab_parental);
		assertEquals("Wrong password", submit(host, PASSWORD, "4321"));
		answer(host, PASSWORD, "1234");
		assertTrue(((RadioButton) main.findViewById(R.id.radioAge12)).isChecked());
		click(host, R.id.reset_password_btn);
		// The reset dialog has three fields: current, new and confirmation.
		assertEquals("Password saved", submit(host, new int[] { R.id.editTextInputCurrentPassword,
				R.id.editTextInputNewPassword, R.id.editTextConfirmNewPassword }, "1234", "0000", "0000"));
		assertEquals("0000", ParentalControlPrefs.getInstance().getParentalPassword(main));

		click(host, R.id.rl_btn_live_tv);
		PlaybackActivity playback = JobSteps.playLive(host, "Two"); // rated 12
		// Service "Two" is rated 12 and the age limit is 12, so playback asks for the password.
		waitFor(host, () -> playback.passwordDialog != null);
		answer(host, PASSWORD, "0000");
		waitFor(host, () -> playback.passwordDialog == null);
		// Once unblocked, the session limits are lifted: age "0", content "none".
		assertEquals("0", playback.session.getString("parentalage"));
		assertEquals("none", playback.session.getString("parentalcontent"));
		ActivityController<?> screen = host.stack.get(host.stack.size() - 1); // the user leaves and comes back
		screen.pause().stop();
		// Pausing, stopping, restarting and resuming the screen applies the stored limits again,
		// so the programme is blocked once more.
		screen.restart().resume();
		waitFor(host, () -> playback.passwordDialog != null); // blocked again
		assertEquals("12", playback.session.getString("parentalage"));
	}

	@Test
	public void contentIsSentAsBlockedKindsInTheOrderDrugsViolenceSex() {
		AppHost host = new AppHost();
		CiplSession session = CiplContainer.getCiplContainerInstance(host.app, CiplContainer.mDefSessionStr)
				.getCiplSession();
		ParentalControlPrefs prefs = ParentalControlPrefs.getInstance();
		prefs.applyParentalSettings(host.app, session);
		// With nothing set, content is "none" and age "0".
		assertEquals("none", session.getString("parentalcontent"));
		assertEquals("0", session.getString("parentalage"));
		prefs.setParentalSex(host.app, true);
		prefs.setParentalDrugs(host.app, true);
		prefs.applyParentalSettings(host.app, session);
		// Set as sex then drugs, yet sent as "drugs|sex": the order is fixed, not the order of
		// setting.
		assertEquals("drugs|sex", session.getString("parentalcontent"));
		prefs.setParentalViolence(host.app, true);
		prefs.applyParentalSettings(host.app, session);
		assertEquals("drugs|violence|sex", session.getString("parentalcontent"));
	}

	@Test
	public void ageChoiceShowsTheStoredRatingOrAllAndKeepsOneButtonChecked() {
		MainActivity main = mainBehindWelcome(new AppHost());
		ParentalControlPrefs.getInstance().setParentalPassword(main, "1");
		ParentalControlPrefs.getInstance().setParentalAge(main, 14);
		// Lets showTab open the tab without the password dialog.
		main.passwordRequired = false;
		main.showTab(R.id.tab_parental);
		assertTrue(((RadioButton) main.findViewById(R.id.radioAge14)).isChecked());
		main.findViewById(R.id.radioAge16).performClick();
		// The tapped button stores 16 and leaves every other age button unchecked.
		assertEquals(16, ParentalControlPrefs.getInstance().getParentalAge(main));
		for (int id : new int[] { R.id.radioAge0, R.id.radioAge10, R.id.radioAge12, R.id.radioAge14, R.id.radioAge18 })
			assertFalse(((RadioButton) main.findViewById(id)).isChecked());
		ParentalControlPrefs.getInstance().setParentalAge(main, 13); // not a rating the page offers
		main.passwordRequired = false;
		main.showTab(R.id.tab_parental);
		// An age with no button falls back to the button for 0.
		assertTrue(((RadioButton) main.findViewById(R.id.radioAge0)).isChecked());
	}

	@Test
	public void passwordsMustBeGivenTwiceAlikeAndMatchExactly() {
		AppHost host = new AppHost();
		MainActivity main = mainBehindWelcome(host);
		main.showTab(R.id.tab_parental);
		// An empty password and a mismatched pair are refused, and nothing is stored, as the next
		// check shows.
		assertEquals("The new password is empty", submit(host, NEW_PASSWORD, "", ""));
		assertEquals("The passwords do not match", submit(host, NEW_PASSWORD, "abc", "abd"));
		assertEquals("", ParentalControlPrefs.getInstance().getParentalPassword(main));
		assertEquals("Password saved", submit(host, NEW_PASSWORD, "abc", "abc"));
		main.showTab(R.id.tab_parental);
		// The check is case-sensitive.
		assertEquals("Wrong password", submit(host, PASSWORD, "ABC"));
		answer(host, PASSWORD, "abc");
		main.findViewById(R.id.reset_password_btn).performClick();
		assertEquals("The current password is wrong", submit(host, new int[] { R.id.editTextInputCurrentPassword,
				R.id.editTextInputNewPassword, R.id.editTextConfirmNewPassword }, "abd", "x", "x"));
		// A wrong current password leaves the stored one unchanged.
		assertEquals("abc", ParentalControlPrefs.getInstance().getParentalPassword(main));
	}

	/** The main screen of a fresh start with the dongle, under the welcome screen. */
	private static MainActivity mainBehindWelcome(AppHost host) {
		host.plugDongle();
		host.launch();
		// 300 ms lets the launch settle; stack entry 0 is the main screen, with the welcome screen
		// above it.
		host.run(300);
		return (MainActivity) host.stack.get(0).get();
	}

	/** Types the texts into the latest dialog's fields and confirms it. */
	private static void answer(AppHost host, int[] ids, String... texts) {
		// The latest dialog must be an AlertDialog, or the cast fails.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int i = 0; i < ids.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's work and any result dialog happen before the caller reads it.
		host.run(100);
	}

	/** Answers the latest dialog, then returns the message of the result dialog and closes it. */
	private static String submit(AppHost host, int[] ids, String... texts) {
		answer(host, ids, texts);
		AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// String.valueOf gives "null" for a dialog without a message instead of throwing.
		String message = String.valueOf(shadowOf(result).getMessage());
		// Closes the result dialog so the next step faces the screen beneath it.
		result.cancel();
		host.run(100);
		return message;
	}
}
