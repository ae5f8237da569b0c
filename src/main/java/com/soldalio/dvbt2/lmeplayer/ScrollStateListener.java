/*
 * Calls setThumbnailLoading(true) on the gallery adapter during touch scroll and fling, and
 * reportVisibleRange once the list is idle. The adapter is cast to VideoGridAdapter, so this
 * listener fits only lists backed by that adapter.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    ScrollStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A list with a different adapter type throws ClassCastException here on its first scroll
        // state change.
        VideoGridAdapter adapter = (VideoGridAdapter) view.getAdapter();
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                adapter.reportVisibleRange(view);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.setThumbnailLoading(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                adapter.setThumbnailLoading(true);
                break;
        }
    }
}
