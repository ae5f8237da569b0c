/*
 * Handles the OK button of the parental password dialog. It reads the typed text from the dialog
 * layout and compares it with the stored parental password. A match sets the session's parental
 * age to 0 and its parental content to "none", records the unblock in preferences and posts
 * PMSG_HIDE_PASSWORD_DIALOG. A mismatch posts PMSG_UNBLOCK_BUTTON_PRESSED, and the handler then
 * dismisses the dialog and shows the incorrect-password notice.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class ParentalPasswordDialogListener implements DialogInterface.OnClickListener {

    final PlaybackHandler handler;
    /**
     * Inflated dialog layout that holds the password input field.
     */
    final View view;

    ParentalPasswordDialogListener(PlaybackHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which) {
        String parentalPswd = ParentalControlPrefs
                .getInstance().getParentalPassword(handler.activity);
        EditText editPassword = (EditText) view
                .findViewById(R.id.editTextInputPassword);
        String inputPasswordText = editPassword.getText()
                .toString();
        // compareTo returns 0 only for identical strings, so the match is exact and
        // case-sensitive.
        if (inputPasswordText
                .compareTo(parentalPswd) == 0) {
            // success
            // set sdk to un-parentalage blocked status
            handler.activity.session.setValue("parentalage", 0);
            handler.activity.session.setString("parentalcontent", "none");
            ParentalControlPrefs.getInstance().setParentalUnblock(handler.activity, true);
            handler.activity.messageHandler.sendEmptyMessage(PlaybackHandler.PMSG_HIDE_PASSWORD_DIALOG);
        } else {
            // input password is wrong;
            handler.activity.messageHandler.sendEmptyMessage(PlaybackHandler.PMSG_UNBLOCK_BUTTON_PRESSED);
        }
    }
}
