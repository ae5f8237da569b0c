/*
 * Popup dismissal callback with an empty handler, so closing the popup triggers no extra work.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;

    PopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}
