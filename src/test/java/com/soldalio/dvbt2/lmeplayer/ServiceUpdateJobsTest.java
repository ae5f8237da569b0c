package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.Broadcast;

/** Service-list update: the engine notices a changed multiplex and the app reloads, stores and reports the list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateJobsTest {

	@Test
	public void aChangedMultiplexIsReloadedStoredAndReported() {
		AppHost host = new AppHost();
		MainActivity main = JobSteps.firstRun(host);
		Broadcast.Mux mux = Broadcast.find(474000); // of the selected channel, One HD
		Broadcast.Service two = mux.services.remove(1); // the broadcaster drops "Two"
		try {
			waitFor(host, () -> main.utils.getChannelList(104).size() == 7);
			AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
			ViewGroup text = result.findViewById(android.R.id.custom);
			assertEquals("Channels updated.", ((TextView) text.getChildAt(0)).getText().toString());
			result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(300);
			ListView list = main.findViewById(R.id.channellist);
			assertEquals(7, list.getCount());

			PlaybackActivity play = LiveTvJobsTest.watch(host, 0);
			assertTrue(LiveTvJobsTest.bar(play, R.id.list_ctrl_bar).performClick());
			ListView panel = LiveTvJobsTest.bar(play, R.id.list_ctrl_channels);
			mux.services.add(1, two); // "Two" is back while playing: the player's channel panel lists it
			waitFor(host, () -> panel.getCount() == 8);
			assertEquals("Two", ((ChannelItem) panel.getItemAtPosition(1)).name);
		} finally {
			if (!mux.services.contains(two)) mux.services.add(1, two);
		}
	}
}
