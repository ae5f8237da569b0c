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
        DraggableListView.access$400(listView, bitmap, listView.touchY);
        listView.dragPosition = position;
        listView.dragSourcePosition = listView.dragPosition;

        // Scroll bounds: upper is the smaller of touchY-dragOffset and a third of the height, and
        // lower is the larger of touchY+dragOffset and two thirds. For a height of 900, touchY 100
        // and offset 20, that gives upper 80 and lower 600.
        int top = listView.getHeight();
        listView.listHeight = top;
        int height = top / 3;
        int active_point = listView.dragOffset;
        listView.upperBound = Math.min(listView.touchY - active_point, height);
        listView.lowerBound = Math.max(active_point + listView.touchY, top * 2 / 3);
        return false;
    }

}
