/*
 * Button handler that only cancels the dialog it belongs to, which also triggers any cancel
 * listener set on that dialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
