/*
 * Compares the password typed into the dialog with the stored parental password. A match clears
 * the activity's passwordRequired flag, while a mismatch shows a blocked result. In both cases the
 * parental tab click is replayed afterwards.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class PasswordCheckDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final View dialogView;

    PasswordCheckDialogListener(MainActivity mainActivity, View dialogView) {
        this.activity = mainActivity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean pass = false;
        ParentalControlPrefs prefs = ParentalControlPrefs.getInstance();
        String storedPassword = prefs.getParentalPassword(activity);
        PasswordResult ret = PasswordResult.PASSWORD_OK;
        EditText editPassword = dialogView.findViewById(R.id.editTextInputPassword);
        String enteredPassword = editPassword.getText().toString();
        // compareTo gives 0 only for identical strings, so the match is exact and case-sensitive.
        if (enteredPassword.compareTo(storedPassword) == 0) {
            activity.passwordRequired = false;
            pass = true;
        } else {
            ret = PasswordResult.PASSWORD_BLOCKED;
        }
        // Only a failed check shows a result message; a match goes straight on to the tab click.
        if (!pass) {
            activity.showPasswordResult(pass, ret);
        }
        activity.tabParental.performClick();
    }
}
