package com.soldalio.dvbt2.lmeplayer;

import android.widget.AdapterView;

/**
 * Receives the grid and the in-group position of a long-pressed record.
 */
public interface ItemLongClickCallback {
    void onItemLongClick(AdapterView<?> parent, int position);
}
