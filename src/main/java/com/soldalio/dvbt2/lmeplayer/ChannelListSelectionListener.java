/*
 * Watches channel list selection changes and undoes an unwanted jump back to the first row. When a
 * click has recorded a channel in selectedChannel and the selection then lands on position 0, it
 * posts PMSG_CORRECT_CHANNEL_SELECTION. PlaybackHandler handles that message later from the queue
 * and moves the list selection back to the recorded index.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ChannelListSelectionListener implements AdapterView.OnItemSelectedListener {

    final PlaybackActivity activity;

    ChannelListSelectionListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        Log.d(activity.logTag, "[mChannelListView.onItemSelected] position:" + pos
                + ", mChannelSelection:" + activity.selectedChannel + ", mCurrServicePos:"
                + activity.servicePosition + ", id:" + id);

        // if a channel was selected but the list selection fell back to position 0,
        // set it to the selected channel.
        if (activity.selectedChannel >= 0 && pos == 0) {
            // Index 0 needs no correction because the list already shows row 0. Example:
            // selectedChannel 5 with pos 0 posts ch_idx 5, and selectedChannel becomes -1 either
            // way, so each click triggers at most one correction.
            if (activity.selectedChannel > 0) {
                Bundle data = new Bundle();
                data.putInt("ch_idx", activity.selectedChannel);
                Message msg = new Message();
                msg.what = PlaybackHandler.PMSG_CORRECT_CHANNEL_SELECTION;
                msg.setData(data);
                Log.d(activity.logTag, "[mLivingListItemListener.onItemClick] send message PMSG_CORRECT_CHANNEL_SELECTION to "
                        + activity.selectedChannel);
                activity.messageHandler.sendMessage(msg);
            }
            activity.selectedChannel = -1;
        }
    }

    public void onNothingSelected(AdapterView view) {
        Log.d(activity.logTag, "[mChannelListView.onNothingSelected]");
    }
}
