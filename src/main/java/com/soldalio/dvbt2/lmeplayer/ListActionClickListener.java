/*
 * Handles the gallery's edit-mode action buttons, routed by view id. Info shows details of one
 * checked record; delete gathers every checked record and passes them to confirmDeleteFiles. Other
 * ids are ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

import java.util.ArrayList;

class ListActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ListActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_info:
                // 显示单个文件信息
                ProgramInfo info = activity.galleryAdapter.getFirstCheckedRecord();

                if (info != null) {
                    activity.showFileInfoDialog(info);
                }
                break;

            case R.id.ib_delete:
                // 删除选中的文件
                if (activity.galleryAdapter != null) {
                    // The adapter fills this fresh list in place. It can be empty, and
                    // confirmDeleteFiles receives it either way.
                    ArrayList itemList = new ArrayList();
                    activity.galleryAdapter.getCheckedRecords(itemList);
                    activity.confirmDeleteFiles(itemList);
                }
                break;

            default:
                break;
        }
    }
}
