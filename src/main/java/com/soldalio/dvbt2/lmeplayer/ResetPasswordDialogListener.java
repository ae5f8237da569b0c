/*
 * Changes the parental password in two stages. First the typed current password must match the
 * stored one; then the new password must be non-empty and equal to its confirmation. The outcome
 * is always shown, passwordRequired is cleared once the current password is verified, and the
 * parental tab click is replayed.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class ResetPasswordDialogListener implements DialogInterface.OnClickListener {
    final ResetPasswordClickListener owner;
    final View dialogView;

    ResetPasswordDialogListener(ResetPasswordClickListener listener, View dialogView) {
        owner = listener;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        PasswordResult ret = PasswordResult.PASSWORD_OK;
        boolean pass = false;
        boolean verified = false;
        EditText editCurPwd = dialogView.findViewById(R.id.editTextInputCurrentPassword);
        String entered = editCurPwd.getText().toString();
        String expected = ParentalControlPrefs.getInstance().getParentalPassword(owner.activity);

        // This single-pass loop acts as a block that can be left early: the first failed check
        // sets ret and breaks out.
        while (true) {
            if (entered.compareTo(expected) != 0) {
                ret = PasswordResult.PASSWORD_WRONG;
                break;
            }
            verified = true;
            EditText editNewPass = dialogView.findViewById(R.id.editTextInputNewPassword);
            EditText editConfirmPass = dialogView.findViewById(R.id.editTextConfirmNewPassword);
            // entered and expected are reused here to hold the new password and its confirmation.
            entered = editNewPass.getText().toString();
            expected = editConfirmPass.getText().toString();
            if (!entered.isEmpty()) {
                if (entered.compareTo(expected) != 0) {
                    ret = PasswordResult.PASSWORD_NOT_CONFIRM;
                    break;
                }
                ParentalControlPrefs.getInstance().setParentalPassword(owner.activity, entered);
                pass = true;
                break;
            }
            ret = PasswordResult.PASSWORD_EMPTY;
            break;
        }

        owner.activity.showPasswordResult(pass, ret);
        // The current password alone clears the flag. So a correct current password followed by a
        // mismatched new one still clears passwordRequired while reporting PASSWORD_NOT_CONFIRM.
        if (verified) {
            owner.activity.passwordRequired = false;
        }
        owner.activity.tabParental.performClick();
    }
}
