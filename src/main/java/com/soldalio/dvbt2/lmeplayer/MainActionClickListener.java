/*
 * Any click opens the activity's restore-default dialog, the same action
 * SecondaryActionClickListener takes.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showRestoreDefaultDialog();
    }
}
