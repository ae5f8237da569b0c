/*
 * Plays an ISDB-T service with Ginga enabled and checks that on-screen keys and touches on the
 * Ginga picture are sent to the engine as text commands read back from the session's
 * "componentcmd".
 */
package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.click;
import static com.soldalio.dvbt2.lmeplayer.JobSteps.waitFor;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppHost;

/** Ginga (ISDB-T with EnableGinga): the on-screen keys and taps on the picture reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class GingaJobsTest {

	@Test
	public void gingaKeysAndTapsReachTheEngine() throws Exception {
		AppHost host = new AppHost();
		// The extra line goes into the cicfg written before the first run, so the app starts with
		// Ginga on.
		JobSteps.isdbt(host, "EnableGinga=yes\n");
		JobSteps.firstRun(host);
		PlaybackActivity playback = JobSteps.playLive(host, "One HD"); // carries a Ginga application
		View ginga = playback.findViewById(R.id.ginga_container);
		// The container shows only once the Ginga application is running, so keys are pressed
		// after that.
		waitFor(host, ginga::isShown);
		// The toggle brings up the on-screen keys used below.
		click(host, R.id.ginga_keyboard_toggle);
		click(host, R.id.RED);
		// Each key arrives as "ginga,key," followed by the key's name.
		assertEquals("ginga,key,RED", playback.session.getString("componentcmd"));
		ViewGroup keys = playback.findViewById(R.id.ginga_buttons);
		assertTrue(keys.getChildAt(keys.getChildCount() - 1).performClick()); // "123", the number keys
		click(host, R.id.NUMBER_5);
		assertEquals("ginga,key,5", playback.session.getString("componentcmd"));
		View picture = playback.findViewById(R.id.ginga_display);
		// A touch is sent with its x and y; a press ends in 1 and the release below in 0.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		assertEquals("ginga,TapEvent,30,40,1", playback.session.getString("componentcmd"));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		assertEquals("ginga,TapEvent,30,40,0", playback.session.getString("componentcmd"));
	}
}
