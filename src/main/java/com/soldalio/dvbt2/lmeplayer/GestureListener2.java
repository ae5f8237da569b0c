/*
 * Removes the dragged item when, during a drag, a fling goes fast to the right and ends past two
 * thirds of the drag view's width.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener2 extends GestureDetector.SimpleOnGestureListener {
	final DraggableListView listView;

	GestureListener2(DraggableListView view) {
		listView = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (listView.dragView != null) {
			if (velocityX > 1000F) {
				Rect rect = listView.hitRect;
				listView.dragView.getDrawingRect(rect);
				// Integer division: a drawing rect whose right edge is 301 gives a threshold of
				// 602 / 3 = 200 pixels.
				if (e2.getX() > (rect.right * 2) / 3) {
					listView.stopDrag();
					listView.removeListener.remove(listView.originPosition);
					listView.resetChildHeights(false);
				}
			}
			// Any fling during a drag is consumed, whether or not it removed the item.
			return true;
		} else {
			return false;
		}
	}
}
