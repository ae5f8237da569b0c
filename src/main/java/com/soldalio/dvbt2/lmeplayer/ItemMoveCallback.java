/*
 * Callback told an item was dropped, with its original and touched positions.
 */
package com.soldalio.dvbt2.lmeplayer;

public interface ItemMoveCallback {
    void drop(int originPosition, int touchedPosition);
}
