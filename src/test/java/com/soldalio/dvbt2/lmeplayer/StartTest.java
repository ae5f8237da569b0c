/*
 * Starts the app through AppHost with the dongle plugged in, taps close on WelcomeActivity, and
 * checks that MainActivity comes on top, the Bridge is attached and the session's origin is
 * "living".
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.*;

import com.soldalio.usbtuner.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshStartShowsWelcomeAndItsCloseOpensTheTuner() {
		AppHost host = new AppHost();
		host.plugDongle();
		host.launch();
		host.run(500);
		assertTrue(host.top() instanceof WelcomeActivity);
		host.top().findViewById(R.id.welcome_close_btn).performClick();
		host.run(3000);
		assertTrue(host.top() instanceof MainActivity);
		assertTrue(Bridge.getBridge().IsAttached());
		assertEquals("living", ((MainActivity) host.top()).session.getString("origin"));
	}
}
