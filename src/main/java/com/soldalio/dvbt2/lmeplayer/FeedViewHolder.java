/*
 * Keeps one row's date label and grid view together, linked to the GalleryListAdapter that owns
 * them.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.GridView;
import android.widget.TextView;

class FeedViewHolder {
    TextView dateView;
    GridView gridView;
    final GalleryListAdapter owner;

    FeedViewHolder(GalleryListAdapter owner) {
        this.owner = owner;
    }
}
