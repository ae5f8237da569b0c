/*
 * Caches a favorites row's name text and favorite icon so recycled rows skip lookups.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.ImageView;
import android.widget.TextView;

class FavoriteViewHolder {
	final FavoriteChannelAdapter adapter;
	TextView nameView;
	ImageView iconView;

	FavoriteViewHolder(FavoriteChannelAdapter adapter) {
		this.adapter = adapter;
	}
}
