package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LiveTvJobsTest {

	/** Taps row i of the main screen's live-TV list and waits until the player plays it. */
	static PlaybackActivity watch(AppHost host, int i) {
		ListView list = host.top().findViewById(R.id.channellist);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		waitFor(host, () -> host.top() instanceof PlaybackActivity && ((PlaybackActivity) host.top()).playState == 3, 30000);
		return (PlaybackActivity) host.top();
	}

	/** A view of the player's control bar. */
	static <T extends View> T bar(PlaybackActivity play, int id) {
		return (T) play.controlBar.findView(id);
	}

	static String text(PlaybackActivity play, int id) {
		return ((TextView) bar(play, id)).getText().toString();
	}

	@Test
	public void aTapInTheLiveListPlaysTheServiceAtItsPictureSize() {
		AppHost host = new AppHost();
		firstRun(host);
		PlaybackActivity play = watch(host, 1);
		assertEquals(1, (int) play.session.getValue("cservice"));
		assertEquals("2.  Two", text(play, R.id.text_tc_chan_title));
		RelativeLayout.LayoutParams picture = play.surfaceParams;
		waitFor(host, () -> picture.height == 180, 5000);
		assertEquals(320, picture.width); // a 16:9 picture fitted on the 320x470 screen
		assertEquals(145, picture.topMargin);
		assertEquals(View.INVISIBLE, play.findViewById(R.id.radio).getVisibility());

		assertTrue(bar(play, R.id.btn_tc_return).performClick());
		waitFor(host, () -> host.top() instanceof MainActivity, 5000);
		play = watch(host, 3);
		TextView notice = play.findViewById(R.id.video_not_support);
		waitFor(host, () -> notice.getVisibility() == View.VISIBLE, 5000);
		assertEquals(play.getString(R.string.str_encrypted_channel), notice.getText().toString());

		assertTrue(bar(play, R.id.btn_tc_return).performClick());
		waitFor(host, () -> host.top() instanceof MainActivity, 5000);
		play = watch(host, 6);
		assertEquals("20.  Radio One", text(play, R.id.text_tc_chan_title));
		assertEquals(View.VISIBLE, play.findViewById(R.id.radio).getVisibility());
	}
}
