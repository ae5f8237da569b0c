package com.soldalio.dvbt2.lmeplayer;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Caches a grid cell's checkbox and thumbnail. It is stored as the view tag for reuse.
 */
class GalleryItemHolder {
    final GalleryGridAdapter adapter;
    CheckBox checkBox;
    ImageView thumbnail;
    GalleryItemHolder(GalleryGridAdapter parent) {
        this.adapter = parent;
    }
}
