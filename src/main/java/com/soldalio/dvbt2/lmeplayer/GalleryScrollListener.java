/*
 * Scroll listener for the recordings gallery that defers thumbnail loading until scrolling stops.
 * Only the idle state asks the adapter to load thumbnails for the rows on screen; fling and touch
 * scrolling do nothing. onScroll only logs the positions it receives.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.widget.AbsListView;

class GalleryScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    GalleryScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        GalleryListAdapter adapter = (GalleryListAdapter) view.getAdapter();
        Log.i(MainActivity.TAG,
                "GalleryListAdapter --- onScroll, firstVisibleItem:" + firstVisibleItem
                + "     visibleItemCount :" + visibleItemCount + "     totalItemCount:"
                + totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The cast expects the list's adapter to be a GalleryListAdapter; any other adapter type
        // throws ClassCastException here.
        GalleryListAdapter adapter = (GalleryListAdapter) view.getAdapter();
        Log.i(MainActivity.TAG, "GalleryListAdapter --- onScrollStateChanged :" + scrollState);

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Loading only once the list settles means rows that pass by during a fling or
                // drag are never asked for their thumbnails.
                adapter.loadVisibleThumbnails(view);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }
}
