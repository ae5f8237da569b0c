/*
 * Shows a programme guide: a channel list beside a list of one day's events for the chosen
 * channel. onCreate builds the views, fills the channel adapter, and seeds streamCalendar (the
 * stream clock) and selectedCalendar (the day shown) from the container's stream time. loadEvents
 * asks the session for a channel's events on a given date and hands ChannelInfo rows to the
 * EventAdapter, flagging the row whose start matches the present event. Handler messages 1, 3 and
 * 12 are posted on resume, on the first stream time and on service updates. Session listeners are
 * registered in onCreate and onResume and cleared in onPause.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalio.cipl.CSplitBlob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class EpgActivityEx extends BaseActivity {

	int refreshIntervalSec = 1;
	ProgressBar updateProgress = null;
	private ImageButton prevDayButton = null;
	private TextView dateText = null;
	private ImageButton nextDayButton = null;
	private ImageButton returnButton = null;
	private View nowButton = null;
	ListView channelList = null;
	ChannelListAdapter channelAdapter = null;
	EventAdapter eventAdapter = null;
	ListView eventList = null;
	private ArrayList cachedEvents = null;
	GregorianCalendar streamCalendar = null;
	GregorianCalendar selectedCalendar = null;
	/**
	 * Becomes true once streamCalendar holds a stream time; after that, onStreamTimeUpdated no
	 * longer resets selectedCalendar.
	 */
	boolean streamTimeSet = false;
	final Handler handler = new EpgHandler(this);
	AlertDialog eventInfoDialog;
	/**
	 * Kept in a field so onResume can register the same callback object again after onPause has
	 * cleared it.
	 */
	ProgramUpdateListener sessionCallback = new SessionCallbackImpl(this);
	View.OnClickListener nowClickListener = new NowClickListener(this);
	View.OnClickListener prevDayClickListener = new PrevDayClickListener(this);
	View.OnClickListener nextDayClickListener = new NextDayClickListener(this);
	View.OnClickListener returnClickListener = new ReturnClickListener(this);
	View.OnClickListener playClickListener = new PlayClickListener(this);
	AdapterView.OnItemClickListener channelClickListener = new ChannelItemClickListener4(
			this);
	DebouncedItemClickListener eventClickListener = new EventItemClickHandler(
			this);
	View.OnFocusChangeListener focusListener = new FocusListener(
			this);
	OnItemActionListener channelSelectCallback = new ChannelSelectHandler(
			this);
	EventSelectCallback eventSelectCallback = new EventSelectHandler(
			this);
	private EpgTvListener epgTask = null;

	public EpgActivityEx() {
	}

	/**
	 * Opens a popup for one event. The dialog is shown first and only then given its layout, so
	 * the findViewById calls that follow find the popup's views. Missing fields show as empty
	 * text. The title line is the start time, a dash, the end time, three spaces and the title.
	 */
	void showEventInfo(ChannelInfo event) {
		eventInfoDialog = new AlertDialog.Builder(this).create();
		eventInfoDialog.show();
		eventInfoDialog.getWindow().setContentView(R.layout.epgex_eventinfo_pop);
		eventInfoDialog.setCanceledOnTouchOutside(true);

		String startTime = (event.startTime == null ? "" : utils
				.getTimeHHmm(event.startTime));
		String endTime = (event.endTime == null ? "" : utils.getTimeHHmm(event.endTime));
		String timeTitle = startTime + " - " + endTime;
		String title = event.title == null ? "" : event.title;
		timeTitle = timeTitle + "   " + title;
		TextView tvTimeTitle = (TextView) eventInfoDialog
				.findViewById(R.id.title_txtv);
		tvTimeTitle.setText(timeTitle);
		String content = event.detail == null ? "" : event.detail;
		TextView tvContent = (TextView) eventInfoDialog
				.findViewById(R.id.content_txtv);
		tvContent.setText(content);
		// Only the present event offers play: its play row gets focus and the play listener. For
		// other events the play row and its divider are hidden.
		if (event.present) {
			View tv_play = eventInfoDialog.findViewById(R.id.ll_play);
			tv_play.requestFocus();
			tv_play.setOnClickListener(playClickListener);
		} else {
			eventInfoDialog.findViewById(R.id.divider_iv).setVisibility(View.GONE);
			eventInfoDialog.findViewById(R.id.ll_play).setVisibility(View.GONE);
		}
	}

	/**
	 * The text is formatted from selectedCalendar: the month name on one line, then the day number
	 * and short weekday on the next. The colour marks whether that day is the stream clock's day.
	 */
	void updateDateText(GregorianCalendar day) {
		final String strDateFormat = "MMMM\n" + "dd  E";
		SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(strDateFormat);
		dateText.setText(simpleTimeFormat.format(selectedCalendar.getTime()));

		if (utils.isSameDay(selectedCalendar, streamCalendar)) {
			dateText.setTextColor(PlayerDataContainer.getResourceColor(this,
					R.color.epg_current_date));
		} else {
			dateText.setTextColor(PlayerDataContainer.getResourceColor(this,
					R.color.epg_date));
		}
	}

	/**
	 * Jumps to the current channel's present event. selectedCalendar moves to that event's start
	 * so its day is shown, the events are loaded for the channel at the current channel's list
	 * position, and the event list selects the adapter's current event index. Returns without
	 * change when there are no channels or no present event.
	 */
	final void showPresentEvent() {
		if (channelAdapter.getCount() == 0)
			return;

		final int currentChId = utils.getCurrentChannel();
		GregorianCalendar presentStartTime = getPresentStartTime(currentChId);
		if (presentStartTime == null) {
			Log.i("EpgActivityEx", "no present event info");
			return;
		}

		selectedCalendar = (GregorianCalendar) presentStartTime.clone();

		// change the date text view
		updateDateText(selectedCalendar);

		int chPosition = utils.findChannelPosition(utils.getCurrentChannel());
		ChannelItem selChInfo = (ChannelItem) channelAdapter
				.getItem(chPosition);
		loadEvents(selectedCalendar, selChInfo);

		// get present event position and select it
		int presentEvtPos = eventAdapter.getCurrentEventIndex();
		Log.i("EpgActivityEx", "presentEvtPos:" + presentEvtPos);
		eventList.setSelection(presentEvtPos);
	}

	private GregorianCalendar getPresentStartTime(final int chId) {
		GregorianCalendar presentStartTime = null;
		// Column 2 of the first reply row holds the start time. The method returns null when the
		// reply is null, has no rows, or has an empty start column.
		final CSplitBlob spEvents = session.show("programpresent " + chId);
		if (spEvents != null && spEvents.getNumberRows() != 0) {
			String startTime = spEvents.getItem(0, 2);
			Log.i("EpgActivityEx", "chId: " + chId + ", present: " + startTime);
			if (!startTime.equals("")) {
				presentStartTime = new GregorianCalendar();
				Date presentDate = utils.parseDate(startTime);
				presentStartTime.setTime(presentDate);
			} else {
				Log.i("EpgActivityEx", "not found present event, id = " + chId);
			}
		}

		return presentStartTime;
	}

	/**
	 * A failed session select is only logged: the current channel is still updated, events are
	 * reloaded for selectedCalendar and the row is checked.
	 */
	void selectChannel(int position) {
		if (channelAdapter.getCount() == 0)
			return;

		Object ch = channelAdapter.getItem(position);
		if (ch == null)
			return;

		ChannelItem chInfo = (ChannelItem) ch;

		Log.i("EpgActivityEx", "select service: " + chInfo.channelId + "(freq: "
				+ chInfo.frequency + ")");
		if (session.select("service", chInfo.channelId).failed()) {
			Log.e("EpgActivityEx", "select " + chInfo.channelId + " found error");
		} else {
			Log.i("EpgActivityEx", "select " + chInfo.channelId + " succeed");
		}
		utils.setCurrentChannel(chInfo.channelId);

		loadEvents(selectedCalendar, chInfo);
		channelList.setItemChecked(position, true);
	}

	void loadEvents(GregorianCalendar day, ChannelItem chInfo) {
		if (chInfo == null)
			return;

		SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("yyyy/MM/dd");
		String selDateText = simpleTimeFormat.format(day.getTime());
		// The query text is 'programex', the channel id and the date as yyyy/MM/dd. Each reply row
		// holds title, detail, start and end in columns 0 to 3. A null reply clears the event
		// list. Either way, the progress bar is hidden at the end.
		CSplitBlob spEvents = session.show("programex " + chInfo.channelId + " " + selDateText);

		if (spEvents == null) {
			Log.e("EpgActivityEx", selDateText + " spString==null"
					+ ", chInfo.channelId=" + chInfo.channelId);
			eventAdapter.setEvents(null);
			eventAdapter.notifyDataSetChanged();

			// hide progress bar
			if (updateProgress != null)
				updateProgress.setVisibility(View.GONE);
			return;
		}

		// The present start is taken from the current channel, not from chInfo, and formatted as
		// yyyy/MM/dd HH:mm:ss. A row is flagged present only when its start string is exactly
		// equal to it, so a match needs the reply to use that same format.
		String strPresentStartTime = "";
		GregorianCalendar presentStartTime = getPresentStartTime(utils
				.getCurrentChannel());
		if (presentStartTime != null) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			strPresentStartTime = format.format(presentStartTime.getTime()
					.getTime());
		}

		ArrayList epgList = new ArrayList();
		int evtCount = 0;
		int curevt = 0;
		evtCount += spEvents.getNumberRows();
		Log.i("EpgActivityEx", selDateText + " [" + chInfo.name + "] event count is "
				+ spEvents.getNumberRows());
		for (int evtIndex = 0; evtIndex < spEvents.getNumberRows(); evtIndex++, curevt++) {
			String strStartTime = spEvents.getItem(evtIndex, 2);
			String strEndTime = spEvents.getItem(evtIndex, 3);
			String content = spEvents.getItem(evtIndex, 0);
			String detail = spEvents.getItem(evtIndex, 1);
			utils.parseDate(strStartTime);
			utils.parseDate(strEndTime);

			// The day flags compare string prefixes: a start or end string that begins with the
			// query's date text lies on the selected day. An event crossing midnight therefore has
			// one of its two flags false.
			boolean isToday = strStartTime.startsWith(selDateText) ? true
					: false;
			boolean isTodayEnd = strEndTime.startsWith(selDateText) ? true
					: false;

			// add new events to item
			ChannelInfo info = new ChannelInfo();
			if (strPresentStartTime.equals(strStartTime)) {
				info.present = true;
				Log.i("EpgActivityEx", "found present event, strPresentStartTime is: "
						+ strPresentStartTime);
			}

			info.channelId = chInfo.channelId;// channel id
			info.title = content;// content
			info.detail = detail;// detail info
			info.startTime = strStartTime;// startime
			info.endTime = strEndTime;// endtime
			info.startsOnDay = isToday;// isToday
			info.endsOnDay = isTodayEnd;// isTodayEnd
			epgList.add(info);
		}

		Log.i("EpgActivityEx", "curevt: " + curevt);

		// show events on view
		eventAdapter.setEvents(epgList);
		eventAdapter.notifyDataSetChanged();

		// hide progress bar
		if (updateProgress != null)
			updateProgress.setVisibility(View.GONE);
	}

	/**
	 * streamCalendar follows the stream clock on every update. Only the first update also moves
	 * selectedCalendar to it and posts message 3 after 100 ms.
	 */
	@Override
	public void onStreamTimeUpdated() {
		String strTime = container.getStreamTime();
		if (strTime != null) {
			streamCalendar.setTime(utils.parseDate(strTime));
			if (!streamTimeSet) {
				selectedCalendar = (GregorianCalendar) streamCalendar.clone();
				handler.sendEmptyMessageDelayed(3, 100);
				streamTimeSet = true;
				Log.i("EpgActivityEx", "got and update stream time in sdk callback");
			}
		}
	}

	/**
	 * Any pending message 12 is dropped before a new one is sent, so a burst of updates leaves a
	 * single message queued.
	 */
	@Override
	public void onServiceInfoUpdated() {
		if (handler != null) {
			if (handler.hasMessages(12)) {
				handler.removeMessages(12);
			}
			handler.sendEmptyMessage(12);
		}
	}

	@Override
	public void onDialogDismissed() {
		super.onDialogDismissed();
		// Dismissing the dialog closes the whole guide screen.
		finish();
		Log.i("EpgActivityEx", "onTVUpdated" + this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When memory is reported lost, the activity finishes before any view or session setup.
		// onPause and onResume test the same condition and skip their session work.
		if (checkMemoryLost()) {
			Log.d("EpgActivityEx", "=========================onCreate!, memory is lost, exit this activity");
			finish();
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView installs the window decor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.epg_activity_ex);

		updateProgress = (ProgressBar) findViewById(R.id.update_progressbar);
		nowButton = findViewById(R.id.ll_now_btn);
		nowButton.setOnClickListener(nowClickListener);
		if (ConfigLoader.getDisableNowBtn()) {
			nowButton.setVisibility(View.GONE);
		}
		prevDayButton = (ImageButton) findViewById(R.id.preday_btn);
		prevDayButton.setOnClickListener(prevDayClickListener);
		dateText = (TextView) findViewById(R.id.date_txtv);
		nextDayButton = (ImageButton) findViewById(R.id.nextday_btn);
		nextDayButton.setOnClickListener(nextDayClickListener);
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(returnClickListener);
		TextView tv=(TextView) findViewById(R.id.title);
		tv.setSelected(true);
		channelList = (ListView) findViewById(R.id.channellist);
		eventList = (ListView) findViewById(R.id.eventlist);

		// Without a stream time, both calendars start at the device's current time and
		// streamTimeSet stays false. The first stream-time callback then resets the selected day.
		streamCalendar = new GregorianCalendar();
		String streamTime = container.getStreamTime();
		if (streamTime != null) {
			streamCalendar.setTime(utils.parseDate(streamTime));
			streamTimeSet = true;
			Log.i("EpgActivityEx", "mStreamCalendar update in onCreate() --- "
					+ streamCalendar);
		}
		selectedCalendar = (GregorianCalendar) streamCalendar.clone();
		updateDateText(selectedCalendar);
		// Adapters are created only when absent, each wired to its selection callback before being
		// attached to its list.
		if (eventAdapter == null) {
			eventAdapter = new EventAdapter(this);
			eventAdapter.setEventItemListener(eventSelectCallback);
			eventList.setAdapter(eventAdapter);
		}

		if (channelAdapter == null) {
			channelAdapter = new ChannelListAdapter(this, utils,
					R.layout.epgex_channel_item, 3);
			channelAdapter.setItemCallback(channelSelectCallback);
			channelList.setAdapter(channelAdapter);
		}

		ArrayList channels = utils.getChannelList(104);
		channelAdapter.setItems(channels);
		channelAdapter.notifyDataSetChanged();

		// set channel item click listener
		channelList.setOnItemClickListener(channelClickListener);
		channelList.setOnFocusChangeListener(focusListener);
		eventList.setOnItemClickListener(eventClickListener);
		eventList.setOnFocusChangeListener(focusListener);

		// This registration is repeated in onResume and undone in onPause.
		container.getSession(CiplContainer.mDefSessionStr)
				.setProgramUpdateListener(sessionCallback);
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);
	}

	/**
	 * Down moves focus to the event list. Left and right switch focus between the two lists, but
	 * only from the opposite list. Every key still goes to the base class afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Log.i("EpgActivityEx", "current key: KEYCODE_DPAD_UP");
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			eventList.requestFocus();
			Log.i("EpgActivityEx", "current key: KEYCODE_DPAD_DOWN");
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (eventList.isFocused())
				channelList.requestFocus();
			Log.i("EpgActivityEx", "current key: KEYCODE_DPAD_LEFT");
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (channelList.isFocused())
				eventList.requestFocus();
			Log.i("EpgActivityEx", "current key: KEYCODE_DPAD_RIGHT");
		}

		if (keyCode == KeyEvent.KEYCODE_EQUALS) {
			View v = getWindow().getDecorView();
			View focused = v.findFocus();
			// Only a focused view with an id has a name to log.
			if (focused != null && focused.getId() != View.NO_ID) {
				int id = focused.getId();
				String idName = getResources().getResourceEntryName(id);
				Log.i("EpgActivityEx", "current focus view: " + idName);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears both session listeners so no callbacks arrive while paused, then pauses the live
	 * tuner with this screen's tag.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (checkMemoryLost()) {
			return;
		}

		container.getSession(CiplContainer.mDefSessionStr).setProgramUpdateListener(null);
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(null);
		container.pauseLivingTuner("EpgActivityEx-onPause");
	}

	/**
	 * Re-registers the listeners removed in onPause and posts message 1 after 100 ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (checkMemoryLost()) {
			return;
		}

		container.getSession(CiplContainer.mDefSessionStr)
				.setProgramUpdateListener(sessionCallback);
		container.getSession(CiplContainer.mDefSessionStr).setChannelListener(this);

		handler.sendEmptyMessageDelayed(1, 100);
	}

}
