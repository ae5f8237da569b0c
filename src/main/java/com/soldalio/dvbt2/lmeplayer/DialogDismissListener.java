/*
 * Despite the name, the click cancels rather than dismisses the dialog, so a cancel listener on it
 * runs too.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
