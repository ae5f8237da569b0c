/*
 * Removes one channel from the sortable list and then persists the result by rewriting the channel
 * table from the remaining entries.
 */
package com.soldalio.dvbt2.lmeplayer;

import java.util.ArrayList;

class ItemRemoveListener implements ItemRemoveCallback {
    final MainActivity activity;

    ItemRemoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void remove(int position) {
        // The returned list is edited in place and then reused as the new table content.
        ArrayList list = activity.utils.getChannelList(104);

        if (list != null) {
            // Removal is by the object found at that position, so it goes through equals and drops
            // the first matching element.
            list.remove(list.get(position));
            activity.sortAdapter.notifyDataSetChanged();
            activity.dragListView.setAdapter(activity.sortAdapter);

            // The table is emptied and every remaining channel is inserted again in list order, so
            // the database matches the list after the removal.
            activity.utils.clearChannelTable();

            // 重新写入剩余的全部频道
            for (int i = 0; i < list.size(); i++) {
                ChannelItem channel = (ChannelItem) list.get(i);
                activity.utils.addChannelToDb(channel.name, channel.channelId,
                        channel.constInfo, channel.frequency, channel.lcn);
            }
        }
    }
}
