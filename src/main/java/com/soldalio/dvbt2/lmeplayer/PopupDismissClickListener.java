/*
 * Click handler that dismisses the activity's info dialog; infoDialog must be set before the click
 * arrives.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final MainActivity activity;

    PopupDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.infoDialog.dismiss();
    }
}
