/*
 * Runs on the UI handler after DeleteRecordTask completes. It tears down the progress dialog,
 * reloads the gallery's records, leaves edit mode, and then queues DeleteCallbackRunnable to
 * refresh the grid.
 */
package com.soldalio.dvbt2.lmeplayer;

class DeleteFinishedRunnable implements Runnable {
    final DeleteRecordTask task;

    DeleteFinishedRunnable(DeleteRecordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Clearing deleteTask marks that no deletion is in progress any more.
        task.activity.deleteTask = null;

        task.activity.progressDialog.cancel();
        task.activity.progressDialog = null;

        if (task.activity.galleryAdapter != null) {
            // The gallery list is replaced with a fresh result from refreshRecordFiles rather than
            // reusing the list the task edited.
            task.activity.galleryRecords = task.activity.utils.refreshRecordFiles();

            // 更新显示列表
            task.activity.galleryAdapter.setRecords(task.activity.galleryRecords, false, null);

            // 退出编辑模式
            task.activity.setEditMode(false);
        }

        // 刷新录制页的缩略图列表
        if (task.activity.uiHandler != null) {
            // Posting instead of calling directly makes the grid refresh run as a separate message
            // after this one finishes.
            task.activity.uiHandler.post(new DeleteCallbackRunnable(this));
        }
    }
}
