/*
 * Long-press callback for record items that toggles the activity's edit mode. It acts only when
 * the pressed position yields a non-null ProgramInfo; otherwise the press is ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.AdapterView;

class ItemClickListener2 implements ItemLongClickCallback {
    final MainActivity activity;

    ItemClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(AdapterView<?> parent, int position) {
        ProgramInfo record = (ProgramInfo) parent.getItemAtPosition(position);

        if (record != null) {
            activity.setEditMode(!activity.editMode);
        }
    }
}
