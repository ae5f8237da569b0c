/*
 * Callback that reports an action on an item view together with that item's position.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(View view, int position);
}
