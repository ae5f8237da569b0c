/*
 * Opens the info view for a clicked event, guarded by the debounce check inherited from
 * DebouncedItemClickListener.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;

class EventItemClickHandler extends DebouncedItemClickListener {
    final EpgActivityEx activity;

    EventItemClickHandler(EpgActivityEx activityex) {
        activity = activityex;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        ChannelInfo event = (ChannelInfo) activity.eventAdapter.getItem(position);
        // isValidClick is consulted only for a non-null event, because && stops at the first false
        // operand.
        if (event != null && isValidClick()) {
            activity.showEventInfo(event);
        }
    }
}
