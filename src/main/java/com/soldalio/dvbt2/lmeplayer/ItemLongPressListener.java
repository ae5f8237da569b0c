/*
 * When a drag starts in the sortable channel list, this marks the dragged row as selected in the
 * sort adapter and vibrates the device for 200 milliseconds as feedback.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.os.Vibrator;

class ItemLongPressListener implements ItemLongPressCallback {
    final MainActivity activity;

    ItemLongPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart(int index) {
        activity.sortAdapter.setSelectedPosition(index);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
