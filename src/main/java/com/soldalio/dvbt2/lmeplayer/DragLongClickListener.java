package com.soldalio.dvbt2.lmeplayer;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class DragLongClickListener implements AdapterView.OnItemLongClickListener {

    final DraggableListView listView;

    DragLongClickListener(DraggableListView listview) {
        listView = listview;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id) {
        Log.i("DraggableListView", "===> onItemLongClick");
        if (listView.longClickListener != null) {
            listView.longClickListener.onDragStart(position);
        }

        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        listView.startDrag(bitmap, listView.touchDownY);
        listView.dragPosition = position;
        listView.originPosition = listView.dragPosition;

        // Scroll bounds: upper is the smaller of touchDownY-touchSlop and a third of the height, and
        // lower is the larger of touchDownY+touchSlop and two thirds. For a height of 900, touchDownY 100
        // and slop 20, that gives upper 80 and lower 600.
        int top = listView.getHeight();
        listView.listHeight = top;
        int height = top / 3;
        int active_point = listView.touchSlop;
        listView.upperThreshold = Math.min(listView.touchDownY - active_point, height);
        listView.lowerThreshold = Math.max(active_point + listView.touchDownY, top * 2 / 3);
        return false;
    }

}
