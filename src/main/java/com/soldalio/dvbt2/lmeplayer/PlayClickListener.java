/*
 * Closes the event info dialog and the EPG activity, then broadcasts the
 * "com.soldalio.playcurrentservice" intent action.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class PlayClickListener implements android.view.View.OnClickListener {
    final EpgActivityEx activity;

    PlayClickListener(EpgActivityEx activityex) {
        activity = activityex;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before finish so it is not left attached to a closing activity.
        activity.eventInfoDialog.dismiss();
        activity.finish();
        Intent intent = new Intent("com.soldalio.playcurrentservice");
        activity.sendBroadcast(intent);
    }
}
