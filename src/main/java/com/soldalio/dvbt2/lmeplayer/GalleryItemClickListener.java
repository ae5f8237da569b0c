package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

/**
 * Handles a click on a cell's mask view. In selection mode it flips the cell's check; otherwise it
 * hands the record to the adapter's click callback.
 */
class GalleryItemClickListener implements View.OnClickListener {
    final GalleryGridAdapter adapter;
    final GalleryItemHolder holder;
    final int position;
    GalleryItemClickListener(GalleryGridAdapter adapter, GalleryItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The record is the tag that getView puts on the mask. Without a tag the click is ignored.
        ProgramInfo record = (ProgramInfo) v.getTag();
        if (record != null) {
            Log.i("GalleryGridAdapter", "clicked: " + record.title);

            if (adapter.selectionMode) {
                if (holder.checkBox != null) {
                    boolean check = holder.checkBox.isChecked();
                    // Goes through the adapter, so checkedStates is updated and the grid rebinds
                    // the checkbox. The checkbox is not flipped directly.
                    adapter.setItemChecked(position, !check);
                }
            } else if (adapter.clickCallback != null) {
                adapter.clickCallback.onItemClick(record);
            }
        }
    }
}
