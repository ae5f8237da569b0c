package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

/**
 * Logs the mask's record tag on a long press. Returning false leaves the event unconsumed for
 * other handling.
 */
class GalleryItemLongClickListener implements View.OnLongClickListener {
    final GalleryGridAdapter adapter;
    GalleryItemLongClickListener(GalleryGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("GalleryGridAdapter", "long clicked: " + v.getTag());
        return false;
    }
}
