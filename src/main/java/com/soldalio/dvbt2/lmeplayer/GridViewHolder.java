/*
 * Holds one grid cell's name, time and thumbnail views so that VideoGridAdapter.getView can reuse
 * them without looking them up again.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {
	final VideoGridAdapter adapter;
	TextView nameView;
	ImageView thumbnailView;
	TextView timeView;

	GridViewHolder(VideoGridAdapter videoGridAdapter) {
		this.adapter = videoGridAdapter;
	}
}
