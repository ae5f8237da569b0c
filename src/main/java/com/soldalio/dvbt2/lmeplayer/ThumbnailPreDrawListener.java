package com.soldalio.dvbt2.lmeplayer;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Before a thumbnail is drawn, passes its measured width and height to the shared container.
 */
class ThumbnailPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GalleryGridAdapter adapter;
    final ImageView imageView;
    final ImageView maskView;

    ThumbnailPreDrawListener(GalleryGridAdapter adapter, ImageView imageView, ImageView maskView) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.maskView = maskView;
    }

    @Override
    public boolean onPreDraw() {
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();
        // With no container, the size is not recorded.
        if (adapter.appManager != null)
            adapter.appManager.setThumbnailSize(width, height);

        maskView.getLayoutParams();
        maskView.getMeasuredWidth();
        maskView.getMeasuredHeight();

        // Returning true lets the draw pass go ahead.
        return true;
    }
}
