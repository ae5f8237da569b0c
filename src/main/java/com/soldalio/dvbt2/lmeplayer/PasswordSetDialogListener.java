/*
 * Saves a new parental password from a two-field dialog when it is non-empty and equals its
 * confirmation, and clears passwordRequired. It then shows the result and replays the parental tab
 * click.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class PasswordSetDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final View dialogView;

    PasswordSetDialogListener(MainActivity mainActivity, View dialogView) {
        this.activity = mainActivity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText editPassword = dialogView.findViewById(R.id.editTextInputPassword);
        EditText editConfirmPass = dialogView.findViewById(R.id.editTextConfirmPassword);
        boolean pass = false;
        PasswordResult ret = PasswordResult.PASSWORD_OK;
        String password = editPassword.getText().toString();
        String confirmPassword = editConfirmPass.getText().toString();

        // The loop runs once and acts as a block that can be left with break. For example, "abc"
        // confirmed as "abd" gives PASSWORD_NOT_CONFIRM, and an empty first field gives
        // PASSWORD_EMPTY.
        while (true)
        {

            if (!password.isEmpty()) {
                if (password.compareTo(confirmPassword) != 0) {
                    ret = PasswordResult.PASSWORD_NOT_CONFIRM;
                } else {
                    ParentalControlPrefs.getInstance().setParentalPassword(activity, password);
                    activity.passwordRequired = false;
                    pass = true;
                    break;
                }
            } else {
                ret = PasswordResult.PASSWORD_EMPTY;
            }

            break;
        }
        // Unlike the check dialog, this one shows the result on success as well.
        activity.showPasswordResult(pass, ret);
        activity.tabParental.performClick();
    }
}
