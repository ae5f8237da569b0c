/*
 * Callback asked to remove the item at a list position.
 */
package com.soldalio.dvbt2.lmeplayer;

public interface ItemRemoveCallback {
    void remove(int position);
}
