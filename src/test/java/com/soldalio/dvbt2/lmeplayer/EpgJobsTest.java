/*
 * Drives the EPG screen on the stub host after a first run. The first test opens the guide, picks
 * a channel, steps days back and forth, jumps to the running event, and plays it from the event's
 * info dialog. The second checks the day buttons where a month, a year and a leap day roll over,
 * and the colour of the date label. openEpg returns only once the event adapter has rows, so every
 * read of event 0 sees a loaded day. Expected start times are built with the same pattern from the
 * current date, so the assertions hold on any day the tests run.
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.GregorianCalendar;

import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class EpgJobsTest {
	/**
	 * Matches the date part of ChannelInfo.startTime, which the assertions build as this text plus
	 * " 00:00:00".
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	/** The main screen's EPG button, then the EPG screen once it shows the current channel's events. */
	private static EpgActivityEx openEpg(AppHost host) {
		JobSteps.firstRun(host);
		JobSteps.click(host, R.id.rl_btn_epg);
		// The screen appears before its events are filled, so the wait also needs a non-empty
		// adapter; reading event 0 earlier would hit an empty list.
		JobSteps.waitFor(host, () -> host.top() instanceof EpgActivityEx
				&& ((EpgActivityEx) host.top()).eventAdapter.getCount() > 0);
		return (EpgActivityEx) host.top();
	}

	private static ChannelInfo event(EpgActivityEx epg, int i) {
		return (ChannelInfo) epg.eventAdapter.getItem(i);
	}

	@Test
	public void epgListsAChannelsDaysAndPlaysThePresentProgramme() {
		AppHost host = new AppHost();
		EpgActivityEx epg = openEpg(host);
		// Selects row 1 of the channel list, passing 1 as both position and id; the same row is
		// expected to play at the end.
		epg.channelList.performItemClick(null, 1, 1);
		LocalDate today = LocalDate.now();
		assertEquals("Documentary", event(epg, 0).title);
		// The first event of the chosen channel starts at midnight of the day shown.
		assertEquals(today.format(DAY) + " 00:00:00", event(epg, 0).startTime);
		JobSteps.click(host, R.id.nextday_btn);
		assertEquals(today.plusDays(1).format(DAY) + " 00:00:00", event(epg, 0).startTime);
		JobSteps.click(host, R.id.preday_btn);
		// From tomorrow, two presses back land on yesterday: +1, -1, -1.
		JobSteps.click(host, R.id.preday_btn);
		assertEquals(today.minusDays(1).format(DAY) + " 00:00:00", event(epg, 0).startTime);
		// -1 means no event of the shown day is running now, as expected while yesterday is shown.
		assertEquals(-1, epg.eventAdapter.getCurrentEventIndex());

		// The Now button returns to today, which the next assertion checks, and selects the
		// running event in the list.
		JobSteps.click(host, R.id.ll_now_btn);
		int present = epg.eventAdapter.getCurrentEventIndex();
		assertEquals(today.format(DAY) + " 00:00:00", event(epg, 0).startTime);
		assertEquals(present, epg.eventList.getSelectedItemPosition());
		epg.eventList.performItemClick(null, present, present);
		TextView title = (TextView) epg.eventInfoDialog.findViewById(R.id.title_txtv);
		// endsWith, because the dialog title carries text before the event's title.
		assertTrue(title.getText().toString().endsWith(event(epg, present).title));
		assertTrue(epg.eventInfoDialog.findViewById(R.id.ll_play).performClick());
		JobSteps.waitFor(host, () -> host.top() instanceof PlaybackActivity);
		// Playback opens on position 1, the channel chosen at the start.
		assertEquals(1, ((PlaybackActivity) host.top()).servicePosition);
	}

	@Test
	public void dayButtonsRollOverMonthAndYearAndOnlyTheStreamDayIsMarked() {
		AppHost host = new AppHost();
		EpgActivityEx epg = openEpg(host);
		TextView date = (TextView) epg.findViewById(R.id.date_txtv);
		// Colour of the date label while the stream's day is shown, kept to compare with other
		// days.
		int today = date.getCurrentTextColor();
		// GregorianCalendar months are zero-based, so month 11 is December; the next-day press
		// rolls over both month and year.
		epg.selectedCalendar = new GregorianCalendar(2026, 11, 31);
		JobSteps.click(host, R.id.nextday_btn);
		assertEquals("2027/01/01 00:00:00", event(epg, 0).startTime);
		assertTrue(date.getText().toString().startsWith("January\n01"));
		// A day other than the stream's day is drawn in another colour.
		assertNotEquals(today, date.getCurrentTextColor());
		epg.selectedCalendar = new GregorianCalendar(2028, 2, 1);
		JobSteps.click(host, R.id.preday_btn);
		// Month 2 is March; one day back in a leap year gives the 29th of February.
		assertEquals("2028/02/29 00:00:00", event(epg, 0).startTime);
		// The clone keeps the add below from moving streamCalendar; one day past the stream day,
		// the back button lands on the stream day itself.
		epg.selectedCalendar = (GregorianCalendar) epg.streamCalendar.clone();
		epg.selectedCalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
		JobSteps.click(host, R.id.preday_btn);
		assertEquals(today, date.getCurrentTextColor());
		// Back on the stream day, a running event is found again.
		assertNotEquals(-1, epg.eventAdapter.getCurrentEventIndex());
	}
}
