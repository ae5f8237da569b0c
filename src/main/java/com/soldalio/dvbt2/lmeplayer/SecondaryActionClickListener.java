/*
 * Any click opens the activity's restore-default dialog, the same action MainActionClickListener
 * takes.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    SecondaryActionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showRestoreDefaultDialog();
    }
}
