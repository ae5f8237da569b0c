/*
 * Loads, on a background thread, the events of every channel for the day of
 * activity.streamCalendar by asking the session for "programex <channelId> <date>" per channel.
 * Each reply's rows become ChannelInfo events, and results gets one list per channel at the same
 * index as channels, empty where the channel is null or the session returns null. Both loops stop
 * early once cancelled is true, which leaves results shorter than channels. doInBackground is the
 * entry point; onPostExecute and onCancelled only log.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.AsyncTask;
import android.util.Log;

import com.soldalio.cipl.CSplitBlob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 在后台按码流日期加载各频道当天的事件列表。
 *
 */
public class EpgTvListener extends AsyncTask<Void, Void, Void> {

    /**
     * Channels to load, read in order: the EPG's channel list, taken when the task runs. Null
     * entries are allowed.
     */
    private ArrayList channels;
    /**
     * One list of ChannelInfo per channel, index-aligned with channels.
     */
    private ArrayList results;
    EpgActivityEx activity;
    private boolean cancelled;

    private void buildEventLists() {
        channels = activity.utils.getChannelList(104);
        // This works on a clone, so activity.streamCalendar is untouched. Clearing the time
        // fields gives midnight.
        GregorianCalendar dayStart = (GregorianCalendar) activity.streamCalendar.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        GregorianCalendar nextDayStart = (GregorianCalendar) dayStart.clone();
        // nextDayStart is the following midnight.
        nextDayStart.add(Calendar.DATE, 1);
        Log.i("EpgActivityEx", "mStreamCalendar-->" + activity.streamCalendar.toString());
        // Calendar months count from 0, hence the +1; no zero padding is added, so a single-digit
        // month or day is written with one digit.
        String dateKey = "" + activity.streamCalendar.get(Calendar.YEAR) + "-"
                + (activity.streamCalendar.get(Calendar.MONTH) + 1) + "-" + activity.streamCalendar.get(Calendar.DATE);
        Log.i("EpgActivityEx", "display event info --- " + dateKey);
        results = new ArrayList();
        Log.i("EpgActivityEx", "before get event count ================>");
        int j = 0;
        int i;
        ChannelItem channelitem = null;

        int curevt = 0;
        // curevt counts events across all channels, so each log line shows a running total rather
        // than the count for that channel.
        for (i = 0; i < channels.size() && !cancelled; i++) {
            channelitem = (ChannelItem) channels.get(i);
            if (channelitem == null) {
                // An empty list keeps results aligned with channels when a channel entry is null.
                results.add(new ArrayList());
                Log.e("EpgActivityEx", "chInfo==null, i=" + i);
                continue;
            }
            CSplitBlob spString = activity.session.show("programex " + channelitem.channelId + " " + dateKey);
            if (spString == null) {
                results.add(new ArrayList());
                Log.e("EpgActivityEx", "spString==null, i=" + i + "chInfo.channelId=" + channelitem.channelId);
                continue;
            }
            ArrayList list = new ArrayList();
            // Reply columns read per row: 0 title, 1 detail, 2 start time, 3 end time.
            int rows = spString.getNumberRows();
            Log.i("EpgActivityEx", "[" + channelitem.name + "] event count is " + rows);
            j += rows;
            int k = 0;
            // A cancel partway through a channel stops this row loop, but the partial list is
            // still added to results below.
            while (k < rows && !cancelled) {
                String startTimeGMT = spString.getItem(k, 2);
                String endTimeGMT = spString.getItem(k, 3);
                activity.utils.parseDate(startTimeGMT);
                activity.utils.parseDate(endTimeGMT);
                String eventTitle = spString.getItem(k, 0);
                String eventDetail = spString.getItem(k, 1);
                ChannelInfo event = new ChannelInfo();
                event.channelId = channelitem.channelId;
                event.title = eventTitle;
                event.detail = eventDetail;
                // The start and end times are kept as the session's strings. EventAdapter formats
                // startTime as the start time.
                event.startTime = startTimeGMT;
                event.endTime = endTimeGMT;
                list.add(event);
                k++;
                ++curevt;
            }

            Log.i("EpgActivityEx", "curevt: " + curevt);
            results.add(list);
        }

    }

    protected Void loadEventsInBackground(Void params[]) {
        Log.i("EpgActivityEx", "RefreshEvtTask------------------------------->1");
        buildEventLists();
        Log.i("EpgActivityEx", "RefreshEvtTask------------------------------->2");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i("EpgActivityEx", "[GetEPGTask] onPostExecute-------------------------------> result: " + result);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // AsyncTask runs this off the UI thread; it returns null, so onPostExecute always receives
        // null.
        return loadEventsInBackground(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.i("EpgActivityEx", "[GetEPGTask] onCancelled------------------------------->");
    }
}
