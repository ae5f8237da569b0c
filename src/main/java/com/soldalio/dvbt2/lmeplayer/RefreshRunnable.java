/*
 * Asks the gallery adapter to load thumbnails for the items currently visible in the gallery list.
 */
package com.soldalio.dvbt2.lmeplayer;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.galleryAdapter.loadVisibleThumbnails(activity.galleryList);
    }
}
