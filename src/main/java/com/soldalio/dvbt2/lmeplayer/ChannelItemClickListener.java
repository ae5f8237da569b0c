/*
 * Opens live playback for the tapped channel position. The activity's playerLaunching flag blocks
 * repeat launches, and a BusyResetTask is posted on the activity's uiHandler 500 ms after playback
 * starts.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ChannelItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;

    ChannelItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // While a launch is in progress, further taps are ignored until something clears the flag.
        if (activity.playerLaunching) {
            return;
        }
        // When the channel list is null or empty, no playback starts and the flag stays unchanged.
        ArrayList list = activity.utils.getChannelList(104);
        if (list != null && list.size() > 0) {
            activity.playerLaunching = true;
            Intent intent = new Intent();

            intent.putExtra("isLive", true);
            intent.putExtra("servicePosition", position);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setClass(activity, PlaybackActivity.class);
            activity.startActivity(intent);

            activity.uiHandler.postDelayed(new BusyResetTask(this), 500);
        }
    }
}
