/*
 * Handles a drop in the sortable channel list. It moves one channel to a new index and saves the
 * new order by rewriting the whole channel table.
 */
package com.soldalio.dvbt2.lmeplayer;

import java.util.ArrayList;

class ItemReorderListener implements ItemMoveCallback {
    final MainActivity activity;

    ItemReorderListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drop(int from, int to) {
        ArrayList list = activity.utils.getChannelList(104);

        if (list != null) {
            // The item is taken out first, so "to" applies to the shortened list. Example: for A,
            // B, C and drop(0, 2), removing A leaves B, C, and inserting at 2 gives B, C, A.
            ChannelItem item = (ChannelItem) list.get(from);
            list.remove(item);
            list.add(to, item);
            activity.sortAdapter.setSelectedPosition(to);
            activity.sortAdapter.notifyDataSetChanged();
            activity.dragListView.setAdapter(activity.sortAdapter);

            // Clearing the table and reinserting every channel in list order is how the new order
            // reaches the database.
            activity.utils.clearChannelTable();

            // 按新顺序重新写入全部频道
            for (int i = 0; i < list.size(); i++) {
                ChannelItem channel = (ChannelItem) list.get(i);
                activity.utils.addChannelToDb(channel.name, channel.channelId,
                        channel.constInfo, channel.frequency, channel.lcn);
            }
        }
    }
}
