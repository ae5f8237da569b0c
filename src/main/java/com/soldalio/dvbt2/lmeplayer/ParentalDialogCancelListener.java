/*
 * When the dialog is cancelled, posts PMSG_SHOW_PASSWORD_DIALOG; the handler builds and shows a
 * password dialog only while activity.passwordDialog is null.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class ParentalDialogCancelListener implements DialogInterface.OnCancelListener {

    final PlaybackActivity activity;

    ParentalDialogCancelListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.messageHandler.sendEmptyMessage(PlaybackHandler.PMSG_SHOW_PASSWORD_DIALOG);
    }
}
