package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

/**
 * Passes a grid checkbox change on to the outer adapter's checkCallback, if one is set.
 */
class GalleryListCheckForwarder implements CheckChangeCallback {
    final GalleryListAdapter owner;
    GalleryListCheckForwarder(GalleryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemChecked(CompoundButton btn, boolean checked) {
        if (owner.checkCallback != null) {
            owner.checkCallback.onItemChecked(btn, checked);
        }
    }
}
