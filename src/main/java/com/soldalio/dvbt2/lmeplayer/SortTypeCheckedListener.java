/*
 * Sets the default session's channel sort type to LCN or name from the checked radio button. It
 * then clears and reloads the channel table so the new order is used.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.widget.RadioGroup;

class SortTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    SortTypeCheckedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        if (checkedId == R.id.radioSortByLCN) {
            Log.i(MainActivity.TAG, "selected: sort by lcn");
            activity.container.setChannelSortType(CiplContainer.mDefSessionStr, CiplContainer.ST_LCN);
        } else if (checkedId == R.id.radioSortByName) {
            Log.i(MainActivity.TAG, "selected: sort by name");
            activity.container.setChannelSortType(CiplContainer.mDefSessionStr, CiplContainer.ST_NAME);
        }

        // The clear and reload run for every checked id, even one that matches neither button.
        activity.utils.clearChannelTable();
        activity.utils.reloadChannels(104);

    }
}
