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
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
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
        int height = listView.getHeight();
        listView.listHeight = height;
        int third = height / 3;
        int slop = listView.touchSlop;
        listView.upperThreshold = Math.min(listView.touchDownY - slop, third);
        listView.lowerThreshold = Math.max(slop + listView.touchDownY, height * 2 / 3);
        return false;
    }

}
