/*
 * Callback told the index of the item a drag starts from.
 */
package com.soldalio.dvbt2.lmeplayer;

public interface ItemLongPressCallback {
    void onDragStart(int selectedIndex);
}
