package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * Handles a long press on a grid cell. Outside selection mode, it checks the pressed record before
 * passing the press on; inside the mode, it only passes it on.
 */
class GalleryListLongClickListener implements AdapterView.OnItemLongClickListener {
    final GalleryListAdapter owner;
    GalleryListLongClickListener(GalleryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is a group's GridView, so the record comes from that group's GalleryGridAdapter.
        ProgramInfo record = (ProgramInfo) parent.getItemAtPosition(position);
        if (!owner.isSelectionMode()) {
            GalleryGridAdapter adapter = (GalleryGridAdapter) parent.getAdapter();
            // Marks the record in the adapter's state. Checking the cell's box as well fires
            // GalleryCheckChangeListener, so checkCallback hears the change.
            adapter.setItemChecked(position, true);
            CheckBox clickedBox = (CheckBox) view.findViewById(R.id.checkBoxSelect);
            if (clickedBox != null)
                clickedBox.setChecked(true);
        }

        if (owner.itemLongClickCallback != null) {
            owner.itemLongClickCallback.onItemLongClick(parent, position);
        }

        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
