/*
 * Key listener for the parental password dialog built by PlaybackHandler; it returns false for
 * every key, so the dialog's default key handling always applies.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final PlaybackHandler handler;

    DialogKeyListener(PlaybackHandler handler) {
        this.handler = handler;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            }
        }
        return false;
    }
}
