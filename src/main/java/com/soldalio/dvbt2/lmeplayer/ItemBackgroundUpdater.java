/*
 * Picks a channel row's background. The current channel's row gets the selected drawable, and
 * other rows get a focused or unselected drawable, depending on whether the channel list has
 * focus.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ItemBackgroundUpdater implements OnItemActionListener {
    final MainActivity activity;

    ItemBackgroundUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(View view, int index) {
        // The current channel is mapped to a list position first; e.g. if it sits at row 3, only
        // index 3 gets the _s drawable.
        int chIndex = activity.utils.findChannelPosition(activity.utils.getCurrentChannel());
        if (index == chIndex) {
            view.setBackgroundResource(R.drawable.bg_ctrl_list_item_s);
        } else {
            if (activity.channelList.isFocused()) {
                view.setBackgroundResource(R.drawable.bg_ctrl_list_item);
            } else {
                view.setBackgroundResource(R.drawable.bg_ctrl_list_item_noselect);
            }
        }
    }
}
