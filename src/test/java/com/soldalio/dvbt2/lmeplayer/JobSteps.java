package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


import stub.AppHost;

/** The steps a user takes that several job tests begin with. */
class JobSteps {

	/** Clicks the view with this id on the top screen. */
	static void click(AppHost host, int id) {
		assertTrue(host.top().findViewById(id).performClick());
	}

	/** Picks row i of the list in the popup window shown last. */
	static void pickInPopup(AppHost host, int listId, int i) {
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
	}

	/**
	 * A first start with the dongle plugged in: the welcome screen's scan, the first region of the
	 * country list, and the scan to its end; returns the main screen with the services found.
	 */
	static MainActivity firstRun(AppHost host) {
		host.plugDongle();
		host.launch();
		waitFor(host, () -> host.top() instanceof WelcomeActivity);
		click(host, R.id.welcome_scan_btn);
		waitFor(host, () -> host.top() instanceof ScanPrepareActivity);
		click(host, R.id.choose_region_text);
		host.run(100);
		pickInPopup(host, R.id.regionlist, 0);
		click(host, R.id.prepare_scan_btn);
		waitFor(host, () -> host.top() instanceof ChannelScanActivity
				&& host.top().findViewById(R.id.btn_layout2).getVisibility() == View.VISIBLE);
		click(host, R.id.done_btn);
		waitFor(host, () -> host.top() instanceof MainActivity);
		return (MainActivity) host.top();
	}

	/** Runs the app in small steps until the condition holds (for at most 30 s). */
	static void waitFor(AppHost host, BooleanSupplier condition) {
		waitFor(host, condition, 30000);
		assertTrue(String.valueOf(host.top()), condition.getAsBoolean());
	}

	/** Runs the app until the condition holds, for at most about ms of its clock. */
	static void waitFor(AppHost host, BooleanSupplier condition, long ms) {
		for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
			host.run(100);
		}
	}

	/** A cicfg in the LibPath folder choosing ISDB-T (plus extra lines), read as the app reads it at its start. */
	static void isdbt(AppHost host, String extra) throws IOException {
		File lib = new File(ConfigLoader.getLibraryPath(host.app));
		lib.mkdirs();
		Files.writeString(new File(lib, "cicfg").toPath(), "Standard=8\n" + extra);
		new ConfigLoader(host.app).loadConfig(host.app);
	}

	/** Taps the named channel in the main screen's live list; returns the playback screen it opens. */
	static PlaybackActivity playLive(AppHost host, String name) {
		MainActivity main = (MainActivity) host.top();
		ArrayList<ChannelItem> channels = main.utils.getChannelList(104);
		int i = 0;
		while (!channels.get(i).name.equals(name)) {
			i++;
		}
		ListView list = main.findViewById(R.id.channellist);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		waitFor(host, () -> host.top() instanceof PlaybackActivity);
		return (PlaybackActivity) host.top();
	}
}
