/*
 * Keeps the gallery's edit toolbar in step with the selection whenever an item checkbox changes.
 * It recomputes checked and total counts from the adapter and syncs the select-all box. It shows
 * the info button only for exactly one checked item and the delete button for one or more, then
 * updates the "files selected" text.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

class SelectionChangedListener implements ListCheckCallback {
    final MainActivity activity;

    SelectionChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(CompoundButton buttonView, boolean isChecked) {
        int nCheckedNumber = activity.galleryAdapter.getCheckedCount();
        int nItemNumber = activity.galleryAdapter.getTotalCount();

        Log.i(MainActivity.logTag, "All Item: " + nItemNumber + ", checked: " + nCheckedNumber);

        if (activity.selectAllCheck != null) {
            boolean allChecked = activity.selectAllCheck.isChecked();

            // The box is changed only when its state differs from the counts. With an empty
            // gallery both counts are 0, so the box ends up checked.
            if (nCheckedNumber == nItemNumber) {
                if (!allChecked) {
                    activity.selectAllCheck.setChecked(true);
                }
            } else {
                if (allChecked) {
                    activity.selectAllCheck.setChecked(false);
                }
            }
        }

        if (activity.infoButton != null) {
            // Info stays visible only for a single checked record; 0 or 2 or more hide it.
            if (nCheckedNumber == 1) {
                activity.infoButton.setVisibility(View.VISIBLE);
            } else {
                activity.infoButton.setVisibility(View.GONE);
            }
        }

        if (activity.deleteButton != null) {
            if (nCheckedNumber == 0) {
                activity.deleteButton.setVisibility(View.GONE);
            } else {
                activity.deleteButton.setVisibility(View.VISIBLE);
            }

        }

        if (activity.selectInfoText != null) {
            // The resource string is a format pattern with the checked count as its only argument,
            // so with 3 checked the count slot reads 3.
            String selCountText = String.format(
                    PlayerDataContainer.getResourceString(activity, R.string.str_files_selected),
                    nCheckedNumber);

            activity.selectInfoText.setText(selCountText);
        }
    }
}
