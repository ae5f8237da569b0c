package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the select-all box, the action bars and the count text in step with the gallery's checked
 * items.
 */
class SelectionChangedListener implements ListCheckCallback {
    final MainActivity activity;

    SelectionChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(CompoundButton buttonView, boolean isChecked) {
        int nCheckedNumber = activity.galleryAdapter.getCheckedCount();
        int nItemNumber = activity.galleryAdapter.getTotalCount();

        Log.i(MainActivity.TAG, "All Item: " + nItemNumber + ", checked: " + nCheckedNumber);

        if (activity.selectAllCheckBox != null) {
            boolean allChecked = activity.selectAllCheckBox.isChecked();

            // setChecked is called only when the state really changes, so a select-all click
            // handler is not triggered again. When the list is empty, 0 == 0 marks it as all
            // checked.
            if (nCheckedNumber == nItemNumber) {
                if (!allChecked) {
                    activity.selectAllCheckBox.setChecked(true);
                }
            } else {
                if (allChecked) {
                    activity.selectAllCheckBox.setChecked(false);
                }
            }
        }

        if (activity.singleSelectionActions != null) {
            // Single-item actions, such as file info, are shown only when exactly one item is
            // checked.
            if (nCheckedNumber == 1) {
                activity.singleSelectionActions.setVisibility(View.VISIBLE);
            } else {
                activity.singleSelectionActions.setVisibility(View.GONE);
            }
        }

        if (activity.multiSelectionActions != null) {
            // Multi-item actions are hidden when nothing is checked.
            if (nCheckedNumber == 0) {
                activity.multiSelectionActions.setVisibility(View.GONE);
            } else {
                activity.multiSelectionActions.setVisibility(View.VISIBLE);
            }

        }

        if (activity.selectedCountText != null) {
            // The resource string is a format pattern that takes the checked count, for example 3.
            String selCountText = String.format(
                    PlayerDataContainer.getResourceString(activity, R.string.str_files_selected),
                    nCheckedNumber);

            activity.selectedCountText.setText(selCountText);
        }
    }
}
