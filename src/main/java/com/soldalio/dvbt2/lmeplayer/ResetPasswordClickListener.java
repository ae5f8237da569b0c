/*
 * Marks parental authentication as pending and opens a dialog for changing the parental password.
 * The inflated dialog body goes to ResetPasswordDialogListener so the confirm button can read the
 * typed fields.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final MainActivity activity;

    ResetPasswordClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {

        activity.parentalAuthPending = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.str_title_reset_parental_control_password);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent gives a standalone view for the dialog to host.
        View body = inflater.inflate(R.layout.reset_parental_ctrl_password, null);
        builder.setView(body)
                .setPositiveButton(R.string.str_confirm, new ResetPasswordDialogListener(this, body));

        builder.create().show();
    }
}
