/*
 * Feeds the EPG event list: it holds a list of ChannelInfo events given by setEvents and builds
 * one row per event, showing the start time formatted by getTimeHHmm and the title. Rows are
 * recycled through EventViewHolder tags, coloured by the startsOnDay flag, marked selected when
 * they hold the present event, and last handed to the optional EventSelectCallback for styling.
 * setEvents does not notify the list, so callers call notifyDataSetChanged after it.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 事件列表的Adapter。
 *
 */
public class EventAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    private ArrayList events = null;
    public PlayerDataContainer settings = null;
    private EventSelectCallback eventItemListener = null;

    public EventAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        settings = PlayerDataContainer.getInstance(context);
    }

    /**
     * Returns the index of the first event flagged present, or -1 when there is no list or no
     * match. It is rescanned for every row drawn.
     */
    public int getCurrentEventIndex() {
        if (this.events != null) {
            for (int i = 0; i < this.events.size(); ++i) {
                ChannelInfo event = (ChannelInfo) this.events.get(i);
                if (event.present) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setEventItemListener(EventSelectCallback listener) {
        this.eventItemListener = listener;
    }


    public void setEvents(ArrayList list) {
        // The list is kept by reference, not copied.
        this.events = list;
    }

    @Override
    public int getCount() {
        return this.events == null ? 0 : this.events.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list getCount is 0, so list views do not ask for items then; a direct call gets
        // Integer 0.
        return this.events == null ? Integer.valueOf(0) : this.events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder evh = null;

        // A recycled row carries its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.epgex_event_info_item, null);
            evh = new EventViewHolder(this);
            evh.startTimeView = (TextView) convertView.findViewById(R.id.event_starttime);
            evh.infoView = (TextView) convertView.findViewById(R.id.event_info);
            convertView.setTag(evh);
        } else {
            evh = (EventViewHolder) convertView.getTag();

        }
        if (evh.infoView != null && events != null) {
            ChannelInfo ei = (ChannelInfo) events.get(position);
            String sTime = settings.getTimeHHmm(ei.startTime);
            evh.startTimeView.setText(sTime);
            evh.infoView.setText(ei.title);
            // Events whose startsOnDay flag is false are drawn in the overtime colour.
            if (!ei.startsOnDay) {
                evh.startTimeView.setTextColor(PlayerDataContainer.getResourceColor(context,
                        R.color.epg_event_overtime));
                evh.infoView.setTextColor(PlayerDataContainer.getResourceColor(context,
                        R.color.epg_event_overtime));
            } else {
                evh.startTimeView.setTextColor(PlayerDataContainer.getResourceColor(context,
                        R.color.epg_event_normal));
                evh.infoView.setTextColor(PlayerDataContainer.getResourceColor(context,
                        R.color.epg_event_normal));
            }

            // Only the row at the present event's index is selected; with no present event the
            // index is -1 and no row matches.
            convertView.findViewById(R.id.event_info).setSelected(getCurrentEventIndex() == position);

            // The callback runs last, so backgrounds it sets are not overwritten here.
            if (eventItemListener != null) {
                eventItemListener.onStyleEventItem(convertView, position, ei);
            }
        }

        return convertView;
    }

}
