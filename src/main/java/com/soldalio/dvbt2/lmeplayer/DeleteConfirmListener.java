/*
 * Runs when the user confirms a delete. It shows an indeterminate, non-cancelable progress dialog
 * that is stored on the activity, then starts a DeleteRecordTask for the single record at the
 * captured position.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final RecordingItemLongClickListener owner;
    final String title;
    final String message;
    final String filePath;
    /**
     * Captured when the confirm dialog opens; galleryRecords.get uses it with no bounds check, so
     * the list must still hold that index when OK is pressed.
     */
    final int position;

    DeleteConfirmListener(RecordingItemLongClickListener owner, String title, String message, String filePath, int position) {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.filePath = filePath;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ProgressDialog progressDialog = new ProgressDialog(owner.activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        // Kept on the activity rather than in a local, so other code there can reach a dialog the
        // user cannot close, since setCancelable is false.
        owner.activity.progressDialog = progressDialog;
        owner.activity.progressDialog.show();
        // The record at the position goes with the task, which deletes its file, thumbnail, row
        // and list entry.
        ArrayList items = new ArrayList();
        items.add(owner.activity.galleryRecords.get(position));
        owner.activity.deleteTask = new DeleteRecordTask(owner.activity, owner.activity, items);
        owner.activity.deleteTask.execute(new Void[0]);
    }
}
