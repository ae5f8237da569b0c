/*
 * Sets each channel list row's background: the row whose position equals servicePosition gets the
 * "current" drawable and every other row the selector drawable, so recycled row views are reset.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ChannelListItemStyler implements OnItemActionListener {

    final PlaybackActivity activity;

    ChannelListItemStyler(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onItemAction(View view, int position) {
        if (position == activity.servicePosition) {
            view.setBackgroundResource(R.drawable.playback_channellist_current);
        } else {
            view.setBackgroundResource(R.drawable.playback_channellist_selector);
        }
    }
}
