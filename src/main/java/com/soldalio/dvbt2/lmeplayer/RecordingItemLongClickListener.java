/*
 * On a long press, asks for confirmation before deleting a recording; the OK button passes title,
 * message, path and position to DeleteConfirmListener. Returning true consumes the long press even
 * when the position is out of range and no dialog opens.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class RecordingItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    RecordingItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        String title;
        String name;
        if (activity.galleryRecords != null && activity.galleryRecords.size() > position) {
            ProgramInfo recording = activity.galleryRecords.get(position);
            String filePath = recording.filePath;
            title = PlayerDataContainer.getResourceString(activity, R.string.str_delete);
            name = recording.description;
            // A missing or empty description falls back to a numbered label; e.g. position 2 gives
            // the recording string followed by 3.
            if (name == null || name.length() == 0) {
                name = PlayerDataContainer.getResourceString(activity, R.string.str_recording) + " " + (position + 1);
            }
            String ok = PlayerDataContainer.getResourceString(activity, R.string.str_ok);
            String cancel = PlayerDataContainer.getResourceString(activity, R.string.str_cancel);
            // msg puts the name in quotes and is passed on without the question mark, becoming the
            // progress dialog text during deletion.
            String msg = title + " \"" + name + " \"";
            // Cancel only closes the dialog.
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title)
                    .setIcon(android.R.drawable.ic_delete)
                    .setMessage(msg + "?")
                    .setNegativeButton(cancel, null)
                    .setPositiveButton(ok, new DeleteConfirmListener(this, title, msg, filePath, position))
                    .create()
                    .show();
        }
        return true;
    }
}
