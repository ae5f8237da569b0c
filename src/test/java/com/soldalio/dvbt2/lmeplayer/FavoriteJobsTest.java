/*
 * Checks favourites through the app's screens and directly on FavoriteManager's table. The first
 * test stars rows in the settings screen's favourite tab, filters the list to favourites, then
 * toggles the star in the playback menu popup. The second calls addFavorite, isFavorite,
 * removeFavorite and clearTable on keys in the same form as ChannelItem.constInfo.
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

	private static String key(ListView list, int i) {
		// constInfo is the key that FavoriteManager stores, as the isFavorite checks below show.
		return ((ChannelItem) list.getAdapter().getItem(i)).constInfo;
	}

	private static void tap(ListView list, int i) {
		// Passes the row's child view, so the row must already be laid out; host.run before the
		// taps gives the list that time.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void starChannelsInSettingsAndPlaybackAndShowFavouritesOnly() {
		AppHost host = new AppHost();
		MainActivity main = JobSteps.firstRun(host);
		FavoriteManager favorites = FavoriteManager.getInstance(main);
		JobSteps.click(host, R.id.rl_btn_setting);
		JobSteps.click(host, R.id.tab_favorite);
		// Lets the favourite tab fill its list before rows are read.
		host.run(100);
		ListView list = (ListView) main.findViewById(R.id.channel_list);
		String first = key(list, 0), third = key(list, 2);
		tap(list, 0);
		tap(list, 2);
		// A second tap on the same row toggles it off again, so only the first row stays starred.
		tap(list, 2);
		assertTrue(favorites.isFavorite(first));
		assertFalse(favorites.isFavorite(third));
		RadioGroup show = (RadioGroup) main.findViewById(R.id.radio_group);
		show.check(R.id.radio_show_favorite);
		// With only one row starred, the favourites filter leaves a single row, and it is that
		// row.
		assertEquals(1, list.getCount());
		assertEquals(first, key(list, 0));
		show.check(R.id.radio_show_all);
		// Eight is the full number of services the first run finds.
		assertEquals(8, list.getCount());

		String second = key(list, 1);
		JobSteps.click(host, R.id.rl_btn_live_tv);
		host.run(100);
		tap((ListView) main.findViewById(R.id.channellist), 1);
		JobSteps.waitFor(host, () -> host.top() instanceof PlaybackActivity);
		// The MENU key opens the popup whose star container is clicked below.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View star = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.favorite_icon_container);
		assertTrue(star.performClick());
		assertTrue(favorites.isFavorite(second));
		// A second click on the star removes the favourite again.
		assertTrue(star.performClick());
		assertFalse(favorites.isFavorite(second));
	}

	@Test
	public void favouritesTableAddsRemovesAndClears() {
		FavoriteManager favorites = FavoriteManager.getInstance(RuntimeEnvironment.getApplication());
		// Null and empty keys are refused with false.
		assertFalse(favorites.addFavorite(null));
		assertFalse(favorites.addFavorite(""));
		assertTrue(favorites.addFavorite("a/b/474000KHz/8MHz"));
		// Adding a key already stored still returns true.
		assertTrue(favorites.addFavorite("a/b/474000KHz/8MHz"));
		assertTrue(favorites.addFavorite("c/d/522000KHz/8MHz"));
		assertTrue(favorites.isFavorite("a/b/474000KHz/8MHz"));
		// Matching is on the whole key, not on a prefix of it.
		assertFalse(favorites.isFavorite("a/b/474000KHz"));
		favorites.removeFavorite("a/b/474000KHz/8MHz");
		assertFalse(favorites.isFavorite("a/b/474000KHz/8MHz"));
		assertTrue(favorites.isFavorite("c/d/522000KHz/8MHz"));
		// clearTable removes every stored key.
		favorites.clearTable();
		assertFalse(favorites.isFavorite("c/d/522000KHz/8MHz"));
	}
}
