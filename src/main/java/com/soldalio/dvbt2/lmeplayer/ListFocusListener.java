/*
 * Redraws every channel row when the list gains or loses focus, because each row's background
 * depends on list focus.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class ListFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    ListFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.channelAdapter.notifyDataSetChanged();
    }
}
