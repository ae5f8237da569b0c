/*
 * Drives the app under Robolectric to check the recording jobs end to end: recording live TV
 * against the free space on the card, the recordings tab grouped by day with thumbnails and
 * durations, playing a tapped recording, edit-mode info and deletion, and reuse of a recycled
 * tile. It also unit-checks record sorting, free-space units and duration formatting. Each test
 * steers its own AppHost activity stack through JobSteps clicks and waitFor conditions. Recordings
 * are synthetic transport-stream files that copyRecording writes into the card's CTV/rec folder,
 * so the card is marked mounted before every test.
 */
package com.soldalio.dvbt2.lmeplayer;

import static com.soldalio.dvbt2.lmeplayer.JobSteps.click;
import static com.soldalio.dvbt2.lmeplayer.JobSteps.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
	/**
	 * Pattern of the day-group titles; tests format today or a file's modification time with it
	 * and compare the result to the tvDate text.
	 */
	private static final String DAY = "yyyy-MM-dd";
	/**
	 * JUnit 4 builds a new test instance for each test method, so each test starts from an empty
	 * host stack.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void cardInserted() {
		// Needed before any test touches Environment.getExternalStorageDirectory or the record
		// folder, since both sit on the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The user leaves the app: the screen on top pauses, which stops its thumbnail work (no thread is left waiting). */
	@After
	public void leave() {
		// Tests that never launch a screen leave the stack empty, and a screen already paused must
		// not be paused twice.
		if (!host.stack.isEmpty() && host.top().isResumed()) {
			host.stack.get(host.stack.size() - 1).pause();
		}
	}

	@Test
	public void recordSavesTheProgrammeWithItsDurationAndListsItUnderToday() {
		MainActivity main = JobSteps.firstRun(host);
		click(host, R.id.rl_btn_record);
		click(host, R.id.rl_btn_live_tv);
		ListView channels = main.findViewById(R.id.channellist);
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		waitFor(host, () -> host.top() instanceof PlaybackActivity);
		PlaybackActivity player = (PlaybackActivity) host.top();
		View rec = player.controlBar.popupWindow.getContentView().findViewById(R.id.btn_tc_rec_play_pause);
		// Recording is only tried once the button is enabled and the player reaches playState 3.
		waitFor(host, () -> rec.isEnabled() && player.playState == 3);
		rec.performClick();
		assertEquals("Not enough free space to record", ShadowToast.getTextOfLatestToast());

		String dir = main.utils.getRecordDir(false);
		// 2000 available blocks of 4096 bytes is about 8 MB, enough for a recording to start.
		ShadowStatFs.registerStats(dir, 2000, 2000, 2000);
		rec.performClick();
		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, player.findViewById(R.id.living_recording_flag).getVisibility());
		TextView timer = player.findViewById(R.id.rec_time_display);
		// Waits until the timer shows one to nine seconds, then runs 1000 more, so the saved
		// duration is at least 00:01 and matches 00:0[1-9].
		waitFor(host, () -> timer.getText().toString().startsWith("00:00:0") && !timer.getText().equals("00:00:00"));
		host.run(1000);
		rec.performClick();
		assertEquals("Recording saved to\r\n" + dir, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, player.findViewById(R.id.living_recording_flag).getVisibility());
		try (Cursor row = main.utils.openRecordDatabase().rawQuery("select filepath, duration, tnpath from pctv_record_list", null)) {
			assertTrue(row.moveToFirst());
			assertTrue(new File(row.getString(0)).length() > 0);
			assertTrue(row.getString(1), row.getString(1).matches("00:0[1-9]"));
			assertTrue(new File(row.getString(2)).exists());
		}

		// Starts a second recording, then cuts the available space to 100 blocks (409,600 bytes).
		// The recording must stop by itself with both messages in one toast and still add its row,
		// giving two rows.
		rec.performClick();
		ShadowStatFs.registerStats(dir, 1000, 100, 100);
		waitFor(host, () -> player.findViewById(R.id.living_recording_flag).getVisibility() == View.GONE);
		assertEquals("Not enough free space to record\r\nRecording saved to\r\n" + dir, ShadowToast.getTextOfLatestToast());
		assertEquals(2, DatabaseUtils.queryNumEntries(main.utils.openRecordDatabase(), "pctv_record_list"));

		player.onBackPressed();
		waitFor(host, () -> host.top() == main);
		click(host, R.id.rl_btn_record);
		host.run(100);
		// Both recordings were made today, so the tab holds a single day group.
		assertEquals(1, main.galleryList.getCount());
		TextView day = main.galleryList.getChildAt(0).findViewById(R.id.tvDate);
		assertEquals(new SimpleDateFormat(DAY).format(new Date()), day.getText().toString());
		waitFor(host, () -> thumbnail(main, 0) != null);
	}

	@Test
	public void recordingsAreListedByDayWithThumbnailsAndDurationsFromTheThumbnailSession() throws Exception {
		File older = copyRecording("older.ts", 2);
		older.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
		copyRecording("newer.ts", 3);
		MainActivity main = startWithoutTuner();
		click(host, R.id.rl_btn_record);
		waitFor(host, () -> thumbnail(main, 0) != null && thumbnail(main, 1) != null);
		assertEquals(new SimpleDateFormat(DAY).format(new Date(older.lastModified())), dayTitle(main, 0));
		assertEquals(new SimpleDateFormat(DAY).format(new Date()), dayTitle(main, 1));
		assertEquals("00:02", PlayerDataContainer.getDuration(main.utils.openRecordDatabase(), older.getPath()));
	}

	@Test
	public void aTappedRecordingPlaysPausesSeeksAndClosesAtItsEnd() throws Exception {
		File film = copyRecording("film.ts", 10);
		MainActivity main = startWithoutTuner();
		click(host, R.id.rl_btn_record);
		host.run(100);
		item(main, 0, 0).performClick();
		waitFor(host, () -> host.top() instanceof PlaybackActivity);
		PlaybackActivity player = (PlaybackActivity) host.top();
		assertEquals(film.getPath(), player.getIntent().getStringExtra("file_path"));
		View bar = player.controlBar.popupWindow.getContentView();
		TextView time = bar.findViewById(R.id.text_pb_time_prog);
		TextView remaining = bar.findViewById(R.id.text_pb_time_duration);
		SeekBar progress = bar.findViewById(R.id.pb_sb_progress);
		// The time field counts as unset while empty, "--:--" or "00:00".
		waitFor(host, () -> !time.getText().toString().matches("|--:--|00:00"));
		// seconds strips the dash of a remaining time, so "-00:08" counts as 8 and 00:02 + 8
		// passes with the delta of 1.
		assertEquals(10, seconds(time) + seconds(remaining), 1);

		bar.findViewById(R.id.btn_tc_rec_play_pause).performClick();
		String paused = time.getText().toString();
		host.run(1500);
		assertEquals(paused, time.getText().toString());
		player.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		waitFor(host, () -> !paused.equals(time.getText().toString()));

		progress.requestFocus();
		int before = progress.getProgress();
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(progress.getProgress() >= before + 100);
		float x = progress.getWidth() * 0.2f, y = progress.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		// A tap at 20 % of a ten-second file seeks to about second 2.
		assertEquals(2, seconds(time), 1);

		waitFor(host, () -> host.top() == main);
	}

	@Test
	public void editModeShowsARecordingsInfoAndDeletesTheSelected() throws Exception {
		File one = copyRecording("one.ts", 2);
		File two = copyRecording("two.ts", 3);
		MainActivity main = startWithoutTuner();
		click(host, R.id.rl_btn_record);
		host.run(100); // the tab's new day groups laid out
		SQLiteDatabase db = main.utils.openRecordDatabase();
		waitFor(host, () -> !PlayerDataContainer.getDuration(db, one.getPath()).isEmpty()
				&& !PlayerDataContainer.getDuration(db, two.getPath()).isEmpty());
		assertTrue(item(main, 0, 0).performLongClick());
		assertTrue(main.editMode);
		host.run(100);
		assertEquals("1 files selected", main.selectInfoText.getText().toString());
		main.infoButton.performClick();
		View info = main.infoDialog.getWindow().getDecorView();
		File shown = new File(text(info, R.id.tv_path_description));
		assertTrue(Arrays.asList(one, two).contains(shown));
		assertEquals(shown.getName(), text(info, R.id.title));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shown.lastModified())),
				text(info, R.id.tv_time_description));
		assertEquals(shown.equals(one) ? "00:02" : "00:03", text(info, R.id.tv_duration_description));
		// Size is shown in whole KB: a two-second file of 192,512 bytes shows "188 KB".
		assertEquals(shown.length() / 1024 + " KB", text(info, R.id.tv_file_size_description));
		info.findViewById(R.id.btnClose).performClick();

		main.selectAllCheck.performClick();
		host.run(100);
		assertEquals("2 files selected", main.selectInfoText.getText().toString());
		main.deleteButton.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion runs behind a ProgressDialog; waiting for it to appear and then close
		// ensures the work is done before the checks.
		waitFor(host, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(host, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(one.exists() || two.exists());
		assertEquals(0, main.galleryList.getCount());
		assertFalse(main.editMode);
		for (File f : Arrays.asList(one, two)) {
			assertFalse(PlayerDataContainer.hasRecord(db, f.getPath()));
		}
	}

	@Test
	public void aRecycledTileTakesItsNewRecordingAndDropsTheOldPicture() throws Exception {
		File one = copyRecording("one.ts", 2);
		File two = copyRecording("two.ts", 3);
		two.setLastModified(one.lastModified() + 1000);
		MainActivity main = startWithoutTuner();
		click(host, R.id.rl_btn_record);
		waitFor(host, () -> thumbnail(main, 0) != null);
		PlayerDataContainer.deleteRecord(main.utils.openRecordDatabase(), two.getPath());
		GridView grid = main.galleryList.getChildAt(0).findViewById(R.id.gvContent);
		View tile = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		assertEquals(two.getPath(), ((ProgramInfo) tile.findViewById(R.id.iv_mask).getTag()).filePath);
		assertNull(((ImageView) tile.findViewById(R.id.iv_thumbnail)).getDrawable());
	}

	@Test
	public void recordsAreSortedByTimeAndGroupedByDay() {
		GalleryListAdapter adapter = new GalleryListAdapter(host.app);
		ArrayList<ProgramInfo> records = new ArrayList<>();
		for (String[] r : new String[][] { { "2026-12-02", "300" }, { "2026-12-01", "100" }, { "2026-12-02", "200" } }) {
			ProgramInfo p = new ProgramInfo();
			p.date = r[0];
			p.endTime = Long.parseLong(r[1]);
			records.add(p);
		}
		adapter.setRecords(records, true, null);
		assertEquals(2, adapter.getCount());
		DateGroup first = (DateGroup) adapter.getItem(0), second = (DateGroup) adapter.getItem(1);
		assertEquals("2026-12-01", first.title);
		assertEquals("2026-12-02", second.title);
		assertEquals(200, ((ProgramInfo) second.records.get(0)).endTime);
		assertEquals(300, ((ProgramInfo) second.records.get(1)).endTime);
	}

	@Test
	public void freeSpaceIsCountedInTheAskedUnit() {
		String dir = host.app.getFilesDir().getPath();
		ShadowStatFs.registerStats(dir, 1000, 600, 512);
		assertEquals(512 * 4096, CommonUtils.getAvailableSpace(dir, 0));
		assertEquals(2048, CommonUtils.getAvailableSpace(dir, 1));
		assertEquals(2, CommonUtils.getAvailableSpace(dir, 2));
		assertEquals(0, CommonUtils.getAvailableSpace(dir, 3));
		assertEquals(0, CommonUtils.getAvailableSpace(null, 1));
	}

	@Test
	public void durationsAreShownAsMinutesOrHours() {
		assertEquals("00:59", PlayerDataContainer.formatDuration("59999"));
		assertEquals("1:02:05", PlayerDataContainer.formatDuration("3725000"));
		assertEquals("--:--:--", PlayerDataContainer.formatDuration("39600000"));
		assertEquals("--:--", PlayerDataContainer.formatDuration("-1"));
		assertEquals("--:--", PlayerDataContainer.formatDuration("abc"));
		assertEquals("", PlayerDataContainer.formatDuration(null));
	}

	/** A start with no tuner: the insert-tuner screen's local-files choice, then the welcome screen closed. */
	private MainActivity startWithoutTuner() {
		host.launch();
		waitFor(host, () -> host.top() instanceof InsertTunerActivity);
		// The local-files choice reacts to a touch-down, so a single ACTION_DOWN event is
		// dispatched rather than a click.
		host.top().findViewById(R.id.local_mode_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(host, () -> host.top() instanceof WelcomeActivity);
		click(host, R.id.welcome_close_btn);
		waitFor(host, () -> host.top() instanceof MainActivity);
		return (MainActivity) host.top();
	}

	/** A recording of One HD (video PID 256), as the engine writes it, copied into the card's record folder. */
	private static File copyRecording(String name, int seconds) throws Exception {
		// The path must match the folder the recordings tab reads, or no tile appears.
		File file = new File(Environment.getExternalStorageDirectory(), "CTV/rec/" + name);
		file.getParentFile().mkdirs();
		// The size is seconds × 512 packets of 188 bytes, so 2 seconds is 192,512 bytes; the tests
		// expect exactly that many seconds back as the duration.
		byte[] packets = new byte[seconds * 512 * 188];
		for (int i = 0; i < packets.length; i += 188) {
			// 0x47 is the MPEG transport-stream sync byte at the start of each 188-byte packet.
			// The 1 in the next byte puts the PID's high bits at 1 << 8, which is 256.
			packets[i] = 0x47;
			packets[i + 1] = 1;
		}
		Files.write(file.toPath(), packets);
		return file;
	}

	private static View item(MainActivity main, int day, int i) {
		// Returns the iv_mask of tile i in the day row; that view takes the clicks and carries the
		// ProgramInfo tag.
		GridView grid = main.galleryList.getChildAt(day).findViewById(R.id.gvContent);
		return grid.getChildAt(i).findViewById(R.id.iv_mask);
	}

	private static Object thumbnail(MainActivity main, int day) {
		// Returns null until the day row, its grid and a first tile exist, so it can sit inside a
		// waitFor condition before layout.
		View row = main.galleryList.getChildAt(day);
		GridView grid = row == null ? null : row.findViewById(R.id.gvContent);
		return grid == null || grid.getChildCount() == 0 ? null
				: ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_thumbnail)).getDrawable();
	}

	private static String dayTitle(MainActivity main, int day) {
		return text(main.galleryList.getChildAt(day), R.id.tvDate);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int seconds(TextView time) {
		// Reads only the first two fields as minutes and seconds, after removing the dash of a
		// remaining-time label.
		String[] t = time.getText().toString().replace("-", "").split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}
}
