/*
 * Caches the views of one channel list row; only the adapter is set here, so every view field
 * starts null until assigned.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
    TextView titleView;
    TextView indexView;
    TextView timeView;
    ImageView sortControlView;
    ImageView iconView;
    ImageView statusView;
    final ChannelListAdapter adapter;

    ChannelViewHolder(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
