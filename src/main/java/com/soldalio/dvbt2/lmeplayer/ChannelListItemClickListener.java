/*
 * On a channel list click, switches the activity to the clicked position and records that position
 * in selectedChannel, which ChannelListSelectionListener reads if the list selection later falls
 * back to row 0.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ChannelListItemClickListener implements AdapterView.OnItemClickListener {

    final PlaybackActivity activity;

    ChannelListItemClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("boxing")
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d(activity.logTag, "[mLivingListItemListener.onItemClick] position:" + position
                + ", arg3:" + id);
        activity.changeServicePos(position);
        activity.selectedChannel = position;
    }
}
