package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Sets the first parental password from the two entries and unlocks parental settings on success.
 */
class PasswordSetDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final View dialogView;

    PasswordSetDialogListener(MainActivity mainActivity, View dv) {
        this.activity = mainActivity;
        this.dialogView = dv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText editOldPass = dialogView.findViewById(R.id.editTextInputPassword);
        EditText editConfirmPass = dialogView.findViewById(R.id.editTextConfirmPassword);
        boolean pass = false;
        PasswordResult ret = PasswordResult.PASSWORD_OK;
        String str1 = editOldPass.getText().toString();
        String str2 = editConfirmPass.getText().toString();

        // Runs once; break leaves with a result code. An empty first entry gives PASSWORD_EMPTY
        // and a mismatch gives PASSWORD_NOT_CONFIRM.
        while (true)
        {

            if (!str1.isEmpty()) {
                if (str1.compareTo(str2) != 0) {
                    ret = PasswordResult.PASSWORD_NOT_CONFIRM;
                } else {
                    ParentalControlPrefs.getInstance().setParentalPassword(activity, str1);
                    activity.passwordRequired = false;
                    pass = true;
                    break;
                }
            } else {
                ret = PasswordResult.PASSWORD_EMPTY;
            }

            break;
        }
        // The result is always shown, and the tab click afterwards redraws the parental tab for
        // the new lock state.
        activity.showPasswordResult(pass, ret);
        activity.tabParental.performClick();
    }
}
