/*
 * Pre-draw listener that passes a grid thumbnail's measured width and height to the adapter's
 * image loader. It stays registered, so it runs before every draw of the view tree. Returning true
 * lets each draw go ahead.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class ThumbnailPreDrawListener2 implements ViewTreeObserver.OnPreDrawListener {
	final VideoGridAdapter adapter;
	final ImageView thumbnailView;

	ThumbnailPreDrawListener2(VideoGridAdapter videoGridAdapter, ImageView imageView) {
		this.adapter = videoGridAdapter;
		this.thumbnailView = imageView;
	}

	@Override
	public boolean onPreDraw() {
		int height = this.thumbnailView.getMeasuredHeight();
		int width = this.thumbnailView.getMeasuredWidth();
		if (this.adapter.imageLoader != null) {
			this.adapter.imageLoader.setThumbnailSize(width, height);
		}
		return true;
	}
}
