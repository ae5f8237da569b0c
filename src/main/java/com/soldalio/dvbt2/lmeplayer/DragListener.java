/*
 * Callback reporting a drag from an original list position to the touched one.
 */
package com.soldalio.dvbt2.lmeplayer;

public interface DragListener {
    void drag(int originPosition, int touchedPosition);
}
