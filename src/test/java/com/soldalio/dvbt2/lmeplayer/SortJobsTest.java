/*
 * Drives the channel sort page through AppHost and JobSteps, dragging rows of DraggableListView
 * with synthetic touch events. It then checks the channel table's row order after a move, a
 * removal, a reload that rebuilds the table, and name and LCN sorting once cicfg turns the new
 * sort page on. A second test checks the drop indices on a bare five-row list. After each test,
 * ConfigLoader's static useNewSortChannelPage is set back to false by reflection, so the setting
 * written here does not reach later tests.
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SortJobsTest {

	/** The names in the channel table (the file the app opened first in this process), in its row order. */
	private static String table(MainActivity main) {
		// A fresh helper on the app context reads channel_name in the table's own row order; the
		// comma after each name is part of every expected string.
		Cursor c = new ChannelDatabaseHelper(main.utils.getAppContext()).getReadableDatabase().rawQuery("select channel_name from channel_list", null);
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(0)).append(',');
		}
		c.close();
		return names.toString();
	}

	private static String names(List<?> channels) {
		StringBuilder names = new StringBuilder();
		for (Object channel : channels) {
			names.append(((ChannelItem) channel).name).append(',');
		}
		return names.toString();
	}

	/** A finger held on the list's visible row until the drag starts, moved to y, then moved to x and lifted. */
	private static void drag(DraggableListView list, int row, int x, int y) {
		View child = list.getChildAt(row);
		int startY = child.getTop() + child.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, startY, 0));
		// Holds the finger for 700 ms of the main looper's clock so the list starts its drag
		// before any move arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		// The middle move goes halfway across, so a sideways drag is seen in progress; for x = 150
		// it passes x = 80 before the lift at 150.
		list.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_MOVE, (10 + x) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The finger y that the list reads as a hit on visible row k (the drag offsets it by half a row and 32 px). */
	private static int onto(DraggableListView list, int k) {
		View child = list.getChildAt(k);
		// Adds back the offsets the drag applies; for example, with 40 px rows and row k's top at
		// 80, the finger goes to 80 + 20 + 20 + 32 = 152.
		return child.getTop() + child.getHeight() / 2 + list.getChildAt(0).getHeight() / 2 + 32;
	}

	@After
	public void dropTheSortPageSetting() throws Exception {
		// The field is static and private, so reflection reaches it.
		java.lang.reflect.Field field = ConfigLoader.class.getDeclaredField("useNewSortChannelPage");
		field.setAccessible(true);
		field.set(null, false);
	}

	@Test
	public void rearrangeRemoveAndSortChannels() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = JobSteps.firstRun(host);
		JobSteps.click(host, R.id.rl_btn_setting);
		JobSteps.click(host, R.id.tab_sort);
		host.run(100);
		DraggableListView list = main.dragListView;
		// Row 0 onto row 2: One HD, first in LCN order, ends up behind Two and News 24 in the
		// table.
		drag(list, 0, 10, onto(list, 2));
		host.run(100);
		assertEquals("Two,News 24,One HD,Movies Plus,Kids Zone,Sport Live,Radio One,Jazz Radio,", table(main));
		int first = list.getFirstVisiblePosition();
		// A 150 px sideways drag that stays on its own row removes that row; the channel removed
		// is the one at the first visible position, so that index is dropped from the order just
		// checked.
		drag(list, 0, 150, list.getChildAt(0).getTop() + 20);
		host.run(100);
		List<String> left = new ArrayList<>(List.of("Two", "News 24", "One HD", "Movies Plus", "Kids Zone", "Sport Live", "Radio One", "Jazz Radio"));
		left.remove(first);
		assertEquals(String.join(",", left) + ",", table(main));
		// A reload that finds the table short of the engine's list builds the table anew.
		main.utils.reloadChannels(104);
		// The table is back to eight rows after the rebuild.
		assertEquals(8, table(main).split(",").length);

		// Writing UseNewSortChannelPage=yes to cicfg under the library path and reloading the
		// config makes the next sort tab show the page with the sort radio buttons.
		File config = new File(ConfigLoader.getLibraryPath(main), "cicfg");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "UseNewSortChannelPage=yes\n");
		new ConfigLoader(main).loadConfig(main);
		JobSteps.click(host, R.id.tab_sort);
		main.findViewById(R.id.radioSortByName).performClick();
		// Sorting by name reorders the engine's list for 104 and stores ST_NAME as the channel
		// sort type.
		assertEquals("Jazz Radio,Kids Zone,Movies Plus,News 24,One HD,Radio One,Sport Live,Two,", names(main.utils.getChannelList(104)));
		assertEquals(CiplContainer.ST_NAME, PlayerDataContainer.getChannelSortType(main.utils.getAppContext()));
		main.findViewById(R.id.radioSortByLCN).performClick();
		// Sorting by LCN writes its order into the channel table and stores ST_LCN in the
		// container's default session.
		assertEquals("One HD,Two,News 24,Movies Plus,Kids Zone,Sport Live,Radio One,Jazz Radio,", table(main));
		assertEquals(CiplContainer.ST_LCN, main.container.getChannelSortType(CiplContainer.mDefSessionStr));
	}

	@Test
	public void dropPositionSkipsTheOriginAndStopsAtTheListEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DraggableListView list = (DraggableListView) View.inflate(activity, R.layout.sort_channel_list, null);
		list.setAdapter(new ArrayAdapter<>(activity, R.layout.channels_item, R.id.title, new String[] { "a", "b", "c", "d", "e" }));
		List<String> drops = new ArrayList<>();
		list.setDropListener((from, to) -> drops.add(from + ">" + to));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 onto row 3 gives 1>3, but row 3 onto row 1 gives 3>2.
		drag(list, 1, 10, onto(list, 3));
		drag(list, 3, 10, onto(list, 1));
		// At y = 0, above every row, the drop stops at position 0.
		drag(list, 3, 10, 0);
		// Four drags give only three entries, so this drag to the bottom pixel reports no drop.
		drag(list, 1, 10, list.getHeight() - 1);
		assertEquals(List.of("1>3", "3>2", "3>0"), drops);
	}
}
