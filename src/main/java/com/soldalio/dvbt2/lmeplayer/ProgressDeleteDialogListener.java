/*
 * Confirm handler for deleting recordings. It shows an indeterminate progress dialog with the
 * given title and message, then starts a DeleteRecordTask over the stored items.
 * DeleteFinishedRunnable later cancels that dialog and clears both activity fields set here.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

class ProgressDeleteDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String title;
    final String message;
    final ArrayList items;

    ProgressDeleteDialogListener(MainActivity activity, String title, String message, ArrayList items) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDialog = new ProgressDialog(activity,
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so back cannot close it; the task's finishing path is what removes it.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        activity.progressDialog = progressDialog;
        activity.progressDialog.show();
        // The activity is passed both as owner and as Context; execute runs the deletion off the
        // UI thread.
        activity.deleteTask = new DeleteRecordTask(activity, activity, items);
        activity.deleteTask.execute();
    }
}
