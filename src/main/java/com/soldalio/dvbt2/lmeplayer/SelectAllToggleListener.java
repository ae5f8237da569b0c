/*
 * Applies the select-all checkbox to the gallery on click. It reads the checkbox state, which is
 * already toggled by then, and either selects every record or clears the selection; nothing
 * happens if the checkbox or adapter is null.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class SelectAllToggleListener implements View.OnClickListener {
    final MainActivity activity;

    SelectAllToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectAllCheck != null) {
            boolean isChecked = activity.selectAllCheck.isChecked();

            if (activity.galleryAdapter != null) {
                if (isChecked) {
                    activity.galleryAdapter.selectAll();
                } else {
                    activity.galleryAdapter.clearSelection();
                }
            }
        }
    }
}
