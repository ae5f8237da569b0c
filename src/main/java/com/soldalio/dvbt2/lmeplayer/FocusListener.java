/*
 * Redraws the channel or event list whenever that list gains or loses focus, because row
 * backgrounds depend on whether the list is focused.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class FocusListener implements android.view.View.OnFocusChangeListener {
    final EpgActivityEx activity;

    FocusListener(EpgActivityEx activityex) {
        activity = activityex;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == activity.channelList) {
            activity.channelAdapter.notifyDataSetChanged();
        } else if (view == activity.eventList) {
            activity.eventAdapter.notifyDataSetChanged();
        }
    }
}
