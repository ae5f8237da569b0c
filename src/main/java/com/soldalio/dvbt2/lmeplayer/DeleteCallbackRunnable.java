/*
 * Last step of record deletion. DeleteFinishedRunnable posts it to the UI handler, and it asks the
 * grid adapter to report the grid's visible range again.
 */
package com.soldalio.dvbt2.lmeplayer;

class DeleteCallbackRunnable implements Runnable {
    final DeleteFinishedRunnable parent;

    DeleteCallbackRunnable(DeleteFinishedRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Any exception from the refresh is caught and printed, so it does not propagate out of
        // the posted runnable.
        try {
            parent.task.activity.gridAdapter.reportVisibleRange(parent.task.activity.gridContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
