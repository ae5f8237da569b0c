/*
 * Forwards each checkbox change in a grid cell to the adapter's checkListener, or drops it if none
 * is set.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

class GalleryCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final GalleryGridAdapter adapter;
    GalleryCheckChangeListener(GalleryGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        // The listener is read at event time, so a checkListener set after binding still receives
        // the change.
        if (adapter.checkListener != null)
            adapter.checkListener.onItemChecked(btn, checked);
    }
}
