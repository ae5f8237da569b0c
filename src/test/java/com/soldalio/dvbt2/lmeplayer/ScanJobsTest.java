/*
 * Drives the app under Robolectric through the channel-scan jobs. These are first-run setup,
 * preset loading, automatic, manual and ATSC scans, restoring defaults, the factory test run, the
 * scan progress display and the choice of scan regions. Some tests write a cicfg settings file and
 * load it before launch to change the broadcast standard or country list. Others plug a simulated
 * dongle into the AppHost and walk the welcome or settings screens with JobSteps. Results are read
 * back from the live channel list, the region popup, the scan activity's views and
 * PlayerDataContainer's stored settings.
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.AppHost;

/** Jobs of issue 11: first-run setup, presets, automatic, manual and ATSC scans, restore defaults, factory test run. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
	/**
	 * JUnit 4 gives each test its own instance, so each test launches on a fresh host.
	 */
	private final AppHost host = new AppHost();

	@Test
	public void firstRunScansTheChosenRegionIntoTheLiveList() {
		MainActivity main = JobSteps.firstRun(host);
		assertEquals(0, main.curTabIndex);
		List<String> shown = new ArrayList<>();
		for (ChannelItem c : channels(main))
			shown.add(c.lcn + " " + c.name + " " + c.frequency);
		assertEquals(List.of("1 One HD 474000KHz", "2 Two 474000KHz", "3 News 24 522000KHz", "4 Movies Plus 522000KHz",
				"5 Kids Zone 618000KHz", "6 Sport Live 618000KHz", "20 Radio One 474000KHz", "21 Jazz Radio 618000KHz"), shown);
		assertEquals(8, PlayerDataContainer.getScannedChannelCount(main));
		assertEquals("The United Arab Emirates/DVBT2", main.utils.getCurrentRegion(main).name);
		assertTrue(new File(main.utils.getTvCacheDir()).list().length > 0);
	}

	@Test
	public void presetOfTheOnlyCountryJapanIsLoadedAndShown() throws Exception {
		// With Japan as the only listed country, the region button offers three presets. Picking
		// position 1, Osaka, fills live TV with nine channels without a scan and stores country 81
		// and region 2, since Osaka is the second of Tokyo, Osaka and Nagoya.
		settings("Standard=8\nCountries=Japan\n");
		MainActivity main = startWithoutScan();
		openScanTab();
		JobSteps.click(host, R.id.reg_chs_btn);
		host.run(100);
		ListView presets = popupList();
		assertEquals(3, presets.getCount());
		assertEquals("Osaka", ((ServiceEntry) presets.getItemAtPosition(1)).name);
		JobSteps.pickInPopup(host, R.id.regionlist, 1);
		JobSteps.click(host, R.id.rl_btn_live_tv);
		host.run(100);
		assertEquals(9, channels(main).size());
		assertEquals("One HD", channels(main).get(0).name);
		assertTrue(PlayerDataContainer.isUsePresetChannel(main));
		assertEquals(81, PlayerDataContainer.getPresetCountry(main));
		assertEquals(2, PlayerDataContainer.getPresetRegion(main));
	}

	@Test
	public void autoScanOfTheRegionChosenInSettingsShowsProgressStopsRescansAndReturnsTheCount() {
		MainActivity main = JobSteps.firstRun(host);
		openScanTab();
		JobSteps.click(host, R.id.reg_chs_btn);
		host.run(100);
		ListView regions = popupList();
		int germany = 0;
		// The popup's order is not fixed here, so Germany's index is found by name.
		while (!((ServiceEntry) regions.getItemAtPosition(germany)).name.equals("Germany/DVBT2"))
			germany++;
		JobSteps.pickInPopup(host, R.id.regionlist, germany);
		assertEquals("Germany", main.regionText.getText().toString());
		JobSteps.click(host, R.id.set_scan_btn);
		host.run(100);
		Activity scan = host.top();
		assertTrue(scan instanceof ChannelScanActivity);
		JobSteps.waitFor(host, () -> text(scan, R.id.tv_scan_info1).startsWith("CH "));
		// While scanning, the label shows a channel number from 21 to 69.
		assertTrue(text(scan, R.id.tv_scan_info1).matches("CH (2[1-9]|[3-6][0-9])"));
		assertEquals("channels found", text(scan, R.id.tv_result_info2));

		// Stopping mid-scan shows the result buttons with "Scan complete". A rescan hides them
		// until it finishes with all 8 channels. Done returns to tab 0 with Germany/DVBT2 stored
		// as the current region.
		JobSteps.click(host, R.id.stop_btn);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_layout2).getVisibility());
		assertEquals("Scan complete", text(scan, R.id.tv_title_info));
		assertEquals("channels found", text(scan, R.id.tv_scan_info2));

		JobSteps.click(host, R.id.scan_rep_btn);
		assertEquals(View.GONE, scan.findViewById(R.id.btn_layout2).getVisibility());
		JobSteps.waitFor(host, () -> scan.findViewById(R.id.btn_layout2).getVisibility() == View.VISIBLE);
		assertEquals("8", text(scan, R.id.tv_scan_info1));
		JobSteps.click(host, R.id.done_btn);
		JobSteps.waitFor(host, () -> host.top() == main);
		assertEquals(0, main.curTabIndex);
		assertEquals(8, channels(main).size());
		assertEquals("Germany/DVBT2", main.utils.getCurrentRegion(main).name);
	}

	@Test
	public void manualScanOfOneFrequencyFindsOnlyItsMultiplex() {
		MainActivity main = JobSteps.firstRun(host);
		openScanTab();
		JobSteps.click(host, R.id.tvManualScan);
		host.run(100);
		// The manual link switches the scan pager to page 1, with 8 and DVB-T2 preselected.
		assertEquals(1, main.scanPager.getCurrentItem());
		assertEquals("8", main.bandwidthSpinner.getSelectedItem());
		assertEquals("DVB-T2", main.frontendSpinner.getSelectedItem());
		// Spinner index 6 holds 522, and the multiplex at 522000 kHz carries only News 24 and
		// Movies Plus of the first-run list.
		main.freqSpinner.setSelection(6);
		host.run(100);
		assertEquals("522", main.freqSpinner.getSelectedItem());
		JobSteps.click(host, R.id.manual_scan_btn);
		host.run(100);
		Activity scan = host.top();
		JobSteps.waitFor(host, () -> scan.findViewById(R.id.btn_layout2).getVisibility() == View.VISIBLE);
		assertEquals("2", text(scan, R.id.tv_scan_info1));
		JobSteps.click(host, R.id.done_btn);
		JobSteps.waitFor(host, () -> host.top() == main);
		assertEquals("News 24", channels(main).get(0).name);
		assertEquals("Movies Plus", channels(main).get(1).name);
		assertEquals(2, channels(main).size());
	}

	@Test
	public void atscScanRunsThroughChannelsTwoToSixtyNine() throws Exception {
		// Standard=4 is read before launch, which makes United States the third region of the
		// popup.
		settings("Standard=4\n");
		host.plugDongle();
		host.launch();
		JobSteps.waitFor(host, () -> host.top() instanceof WelcomeActivity);
		JobSteps.click(host, R.id.welcome_scan_btn);
		JobSteps.waitFor(host, () -> host.top() instanceof ScanPrepareActivity);
		JobSteps.click(host, R.id.choose_region_text);
		host.run(100);
		assertEquals("United States", ((ServiceEntry) popupList().getItemAtPosition(2)).name);
		JobSteps.pickInPopup(host, R.id.regionlist, 2);
		JobSteps.click(host, R.id.prepare_scan_btn);
		host.run(100);
		Activity scan = host.top();
		assertTrue(scan instanceof ChannelScanActivity);
		List<String> labels = new ArrayList<>();
		// Samples the label every 50 run steps until the result buttons appear, with 300 samples
		// as a cap so a scan that never ends cannot loop forever.
		while (scan.findViewById(R.id.btn_layout2).getVisibility() != View.VISIBLE && labels.size() < 300) {
			labels.add(text(scan, R.id.tv_scan_info1));
			host.run(50);
		}
		// The pattern covers CH 2 to CH 69.
		assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.matches("CH ([2-9]|[1-6][0-9])")));
		assertEquals("1", text(scan, R.id.tv_scan_info1));
		JobSteps.click(host, R.id.done_btn);
		JobSteps.waitFor(host, () -> host.top() instanceof MainActivity);
		MainActivity main = (MainActivity) host.top();
		assertEquals(1, channels(main).size());
		assertEquals("Metro ATSC", channels(main).get(0).name);
	}

	@Test
	public void restoreDefaultsClearsSettingsAndFavouritesAndRestoresTheStoredScan() {
		// Clicking the first row of the favourites tab marks the first live channel as favourite.
		// A confirmed restore clears that favourite, the scanned count and the stored region name,
		// and stays on the restore tab. Live TV still lists the eight channels afterwards.
		MainActivity main = JobSteps.firstRun(host);
		JobSteps.click(host, R.id.rl_btn_setting);
		JobSteps.click(host, R.id.tab_favorite);
		host.run(100);
		ListView favourites = (ListView) main.findViewById(R.id.channel_list);
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		String first = channels(main).get(0).constInfo;
		assertTrue(FavoriteManager.getInstance(main).isFavorite(first));

		JobSteps.click(host, R.id.tab_restore);
		JobSteps.click(host, R.id.btn_restore_default_setting);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertFalse(FavoriteManager.getInstance(main).isFavorite(first));
		assertEquals(0, PlayerDataContainer.getScannedChannelCount(main));
		assertFalse(main.getSharedPreferences("dtvPreference", 0).contains("scan_item_region_name"));
		assertTrue(main.findViewById(R.id.tab_restore).isActivated());
		assertNotNull(main.findViewById(R.id.btn_restore_default_setting));
		JobSteps.click(host, R.id.rl_btn_live_tv);
		assertEquals(8, channels(main).size());
	}

	@Test
	public void factoryTestRunScansTheRangePlaysAndExitsAfterTheDuration() throws Exception {
		// The factory-test extras give a scan from 474000 to 522000 kHz at bandwidth 8000 with a
		// 2000 duration. Only the 474000 (three services) and 522000 (two) multiplexes fall in
		// range, hence five channels. Playback opens with no main screen and plays service
		// position 1. After the duration the process is killed, and the scanned count stays 0.
		host.plugDongle();
		Bundle extras = new Bundle();
		extras.putBoolean("isFactoryTest", true);
		extras.putString("startFreq", "474000");
		extras.putString("endFreq", "522000");
		extras.putString("bw", "8000");
		extras.putString("duration", "2000");
		host.launch(extras);
		JobSteps.waitFor(host, () -> host.top() instanceof PlaybackActivity);
		PlaybackActivity playback = (PlaybackActivity) host.top();
		assertEquals(5, playback.utils.getChannelList(104).size());
		JobSteps.waitFor(host, () -> playback.playState == 3);
		assertEquals(1, playback.servicePosition);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		JobSteps.waitFor(host, () -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(host.stack.stream().noneMatch(screen -> screen.get() instanceof MainActivity));
		assertEquals(0, PlayerDataContainer.getScannedChannelCount(playback));
	}

	@Test
	public void scanProgressShowsTheFrameTheChannelOrFrequencyAndTheCount() {
		startWithoutScan();
		openScanTab();
		JobSteps.click(host, R.id.set_scan_btn);
		host.run(100);
		ChannelScanActivity scan = (ChannelScanActivity) host.top();
		// Waits for the real scan to finish so the hand-fed status calls below are not overwritten
		// by it.
		JobSteps.waitFor(host, () -> scan.btnLayout2.getVisibility() == View.VISIBLE);
		scan.utils.setScanRegion(scan, "Germany/DVBT2");
		// The expected frame is percent × 36 / 100, truncated: 50 gives 18, 10 gives 3 and 25
		// gives 9. Under Germany, 475000 kHz gets no label. A one-element row switches the region,
		// and under Australia the label becomes "474.0" with unit MHz. A locked status also
		// changes the label's text colour.
		String[][] cases = { // percent, kHz, locked, found: frame, label, unit
				{ "50", "474000", "1", "3", "18", "CH 21", "" }, { "100", "858000", "0", "8", "36", "CH 69", "" },
				{ "0", "177500", "0", "0", "0", "CH 5", "" }, { "10", "475000", "0", "0", "3", "", "" },
				{ "Australia/DVBT2" }, { "25", "474000", "1", "2", "9", "474.0", "MHz" } };
		for (String[] c : cases) {
			if (c.length == 1) {
				scan.utils.setScanRegion(scan, c[0]);
				continue;
			}
			scan.onStatusChanged(false, Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2].equals("1"),
					Integer.parseInt(c[3]));
			host.run(100);
			ImageView frame = (ImageView) scan.findViewById(R.id.iv_scan_progress);
			assertEquals(R.drawable.scan_progress_0 + Integer.parseInt(c[4]),
					shadowOf(frame.getDrawable()).getCreatedFromResId());
			assertEquals(c[5], text(scan, R.id.tv_scan_info1));
			assertEquals(c[6], text(scan, R.id.tv_scan_info2));
			assertEquals(c[3], text(scan, R.id.tv_result_info1));
			int color = c[2].equals("1") ? R.color.general_btn_text_normal : R.color.general_text_color;
			assertEquals(PlayerDataContainer.getResourceColor(scan, color),
					((TextView) scan.findViewById(R.id.tv_scan_info1)).getCurrentTextColor());
		}
	}

	@Test
	public void scanRegionsFollowTheStandardTheCountryListAndTheEngineTables() {
		ConfigLoader loader = new ConfigLoader(host.app);
		// Standard=9 keeps only Austria/DVBT and Japan of the listed countries. Standard=3 gives
		// both Austria entries and Germany/DVBT2, and MixedDVBT2Mode=yes leaves only the DVBT2
		// ones. loadRegions(81) returns the three Japanese presets with their country and region
		// ids, and 7 returns null.
		loader.loadSettings(host.app, lines("Standard=9\nCountries=Austria/DVBT,Austria/DVBT2,Japan,Germany/DVBT2\n"));
		PlayerDataContainer utils = new PlayerDataContainer(host.app);
		assertEquals(List.of("Austria/DVBT", "Japan"), names(utils.getScanRegions()));
		loader.loadSettings(host.app, lines("Standard=3\n"));
		utils.refreshScanRegions();
		assertEquals(List.of("Austria/DVBT", "Austria/DVBT2", "Germany/DVBT2"), names(utils.getScanRegions()));
		loader.loadSettings(host.app, lines("MixedDVBT2Mode=yes\n"));
		utils.refreshScanRegions();
		assertEquals(List.of("Austria/DVBT2", "Germany/DVBT2"), names(utils.getScanRegions()));

		List<ServiceEntry> presets = utils.loadRegions(81);
		assertEquals(List.of("Tokyo", "Osaka", "Nagoya"), names(presets));
		assertEquals(81, presets.get(2).countryId);
		assertEquals(3, presets.get(2).regionId);
		assertNull(utils.loadRegions(7));
	}

	private static InputStream lines(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	private static List<String> names(List<?> regions) {
		List<String> names = new ArrayList<>();
		for (Object r : regions)
			names.add(((ServiceEntry) r).name);
		return names;
	}

	/** The settings file cicfg in the library folder, read as a start reads it. */
	private void settings(String lines) throws Exception {
		// Writes cicfg and loads it at once, so the values are in effect before the app is
		// launched.
		File lib = new File(ConfigLoader.getLibraryPath(host.app));
		lib.mkdirs();
		Files.writeString(new File(lib, "cicfg").toPath(), lines);
		new ConfigLoader(host.app).loadConfig(host.app);
	}

	/** A first start closed on the welcome screen: the main screen with the tuner open. */
	private MainActivity startWithoutScan() {
		host.plugDongle();
		host.launch();
		JobSteps.waitFor(host, () -> host.top() instanceof WelcomeActivity);
		JobSteps.click(host, R.id.welcome_close_btn);
		// Also waits for PlayerDataContainer.databaseOpened, so scan steps do not start before the
		// database is ready.
		JobSteps.waitFor(host, () -> host.top() instanceof MainActivity && PlayerDataContainer.databaseOpened);
		return (MainActivity) host.top();
	}

	private void openScanTab() {
		JobSteps.click(host, R.id.rl_btn_setting);
		JobSteps.click(host, R.id.tab_scan);
		host.run(100);
	}

	private ListView popupList() {
		// Reads the region list from the latest popup window, which is where both the settings and
		// prepare screens show their choices.
		return (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.regionlist);
	}

	private static List<ChannelItem> channels(MainActivity main) {
		// Collects the live list's items in adapter order, including rows not laid out on screen.
		ListView list = (ListView) main.findViewById(R.id.channellist);
		List<ChannelItem> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			items.add((ChannelItem) list.getItemAtPosition(i));
		return items;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
