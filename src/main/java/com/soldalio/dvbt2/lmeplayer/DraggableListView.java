/*
 * Extends ListView with drag-to-reorder: a floating ImageView holding a row's bitmap follows the
 * finger while the rows reshape to preview where it would land. On each ACTION_DOWN,
 * onInterceptTouchEvent records where the finger sits inside the touched row and how view y maps
 * to screen y. startDrag then places the floating image using those offsets and sets dragView.
 * While dragView is non-null, onTouchEvent consumes every event: moves run moveDragView,
 * getDropPosition, updateChildVisibility and edge scrolling, and ACTION_UP or ACTION_CANCEL
 * removes the image, reports the move to the ItemMoveCallback and restores row heights.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DraggableListView extends ListView {

	/**
	 * Set by startDrag and cleared by stopDrag and on each ACTION_DOWN; onTouchEvent runs its drag
	 * handling only while this is non-null.
	 */
	ImageView dragView;
	private DragListener dragListener;
	private ItemMoveCallback dropListener;
	ItemRemoveCallback removeListener;
	/** Vertical offset of the touch point within the touched row */
	private int touchOffsetY;
	/** Difference between the raw screen y and the view y of the touch */
	private int rawOffset;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	/**
	 * Adapter position of the row being dragged; getDropPosition, updateChildVisibility and the
	 * drop report all compare against it.
	 */
	int originPosition;
	/**
	 * Adapter position the row would currently drop at, refreshed in onTouchEvent from
	 * getDropPosition.
	 */
	int dragPosition;
	/**
	 * A pointer y above this scrolls the list down; assigned by updateScrollThresholds.
	 */
	int lowerThreshold;
	private GestureDetector gestureDetector;
	private Bitmap dragBitmap;
	/**
	 * A pointer y below this scrolls the list up; assigned by updateScrollThresholds.
	 */
	int upperThreshold;
	/**
	 * Height used to place the scroll thresholds and the mid-list probe point; this class reads it
	 * but never assigns it.
	 */
	int listHeight;
	ItemLongPressCallback longClickListener = null;

	/** 0: always show dragView (no fade)<br> 1: fade dragView according to right to left<br> 2: fade dragView according to left to right */
	private int fadeMode = -1;
	/**
	 * Scratch rectangle reused by pointToChildPosition, so hit testing allocates nothing per touch
	 * event.
	 */
	Rect hitRect = new Rect();
	/**
	 * Height applied to every visible row that is neither collapsed nor a spacer; stays -1 when no
	 * attributes were given.
	 */
	private int dragItemHeight = -1;
	/**
	 * Height given to the row at the drop point so that a gap opens there.
	 */
	private int spacerHeight = -1;
	private int handleId = -1;
	private int backgroundColor = 0;

	int touchDownY = 0;
	final int touchSlop;

	public DraggableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();

		// Five styled attributes are read by index: row height (default 0), spacer height
		// (defaulting to the row height just read), handle id, background colour and fade mode.
		// The fade mode default of -1 matches no fade branch in moveDragView and creates no
		// gesture detector.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.TouchListView, 0, 0);

			dragItemHeight = a.getDimensionPixelSize(0, 0);
			spacerHeight = a.getDimensionPixelSize(1, dragItemHeight);
			handleId = a.getResourceId(2, -1);
			backgroundColor = a.getColor(3, 0xA00000FF);
			fadeMode = a.getInt(4, -1);
			a.recycle();
		}

		// Long presses on items go to DragLongClickListener, which is handed this list.
		setOnItemLongClickListener(new DragLongClickListener(this));
	}

	/**
	 * Maps a pointer y to an adapter drop position. The y is first moved up by the finger's offset
	 * inside the row, which gives the dragged row's top, and then by a further 32 pixels. A hit at
	 * or above the origin is shifted down one: with originPosition 5, a hit on row 3 gives 4,
	 * while a hit on row 7 stays 7. Above the list the result is 0. In a gap or below the last
	 * child it is -1, which onTouchEvent ignores.
	 */
	private int getDropPosition(int y) {
		y -= touchOffsetY;
		y -= 32;

		int dropPosition = pointToChildPosition(0, y); // change `0` constant to
													// `dragView.getLeft()`
													// for arbitrary horizontal
													// position

		if (dropPosition >= 0) {
			if (dropPosition <= originPosition)
				dropPosition++;
		} else if (y < 0) {
			dropPosition = 0;
		}
		return dropPosition;
	}

	/**
	 * Returns the adapter position of the visible child that contains the
	 * given point, or -1 if there is none.
	 */
	private int pointToChildPosition(int x, int y) {
		Rect frame = hitRect;

		int count = getChildCount();
		// Children are tested from last to first and the first containing rectangle wins; the
		// child index plus the first visible position gives the adapter position.
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			child.getHitRect(frame);

			if (frame.contains(x, y)) {
				return i + getFirstVisiblePosition();
			}
		}
		return -1;
	}

	/**
	 * Reshapes the visible rows to preview the drop. index is the child index of dragPosition,
	 * moved one further when dragging below the origin. Example: originPosition 2, dragPosition 5
	 * and first visible 0 give index 6, so child 2 collapses to height 1 and child 6 takes
	 * spacerHeight. When dragPosition equals the origin, the source row keeps its height but turns
	 * invisible, leaving its own slot as the gap.
	 */
	private void updateChildVisibility() {
		int index = dragPosition - getFirstVisiblePosition();
		if (dragPosition > originPosition)
			index++;
		// getChildAt returns null when the origin row is scrolled out of view; in that case no
		// child matches and nothing collapses.
		View draggedItem = getChildAt(originPosition
				- getFirstVisiblePosition());

		for (int i = 0; ; i++) {
			View child = getChildAt(i);

			// we have iterated over all children
			if (child == null)
				break;

			// modify the height view of child
			int newHeight = dragItemHeight;
			int newVisibility = View.VISIBLE;

			if (child.equals(draggedItem)) {
				if (dragPosition == originPosition) { // hide it
					newVisibility = View.INVISIBLE;
				} else {
					newHeight = 1;
				}
			} else if (i == index && dragPosition < getCount() - 1) {
				newHeight = spacerHeight;
			}

			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			layoutParams.height = newHeight;
			child.setLayoutParams(layoutParams);
			child.setVisibility(newVisibility);
		}
	}

	/**
	 * Ends any earlier drag first, so only one floating view and bitmap exist at a time. The
	 * bitmap is kept in dragBitmap and recycled by stopDrag, so the caller hands over ownership of
	 * it.
	 */
	void startDrag(Bitmap dragImageBitmap, int y) {
		stopDrag();

		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		dragLayoutParams.x = 0;
		// Example using the offsets from the last ACTION_DOWN: a touch at view y 250, 40 px into
		// its row, with rawY 330, gives a rawOffset of 80 and puts the image top at screen y 290.
		dragLayoutParams.y = y - touchOffsetY + rawOffset;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setBackgroundResource(R.drawable.channel_sort_press);
		v.setImageBitmap(dragImageBitmap);

		dragBitmap = dragImageBitmap;

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The view is added to the window, not to this list's hierarchy; windowManager is kept so
		// moveDragView can update the view's layout.
		windowManager.addView(v, dragLayoutParams);
		dragView = v;
	}

	/**
	 * Puts every visible row back to dragItemHeight and VISIBLE, undoing updateChildVisibility.
	 * When getChildAt runs past the last row, layoutChildren is called and the same index is
	 * retried, so rows created by the relayout are reset too. The loop ends when the retry also
	 * yields null. With update true, the adapter is set again and the first visible position and
	 * its top offset are restored, so the rows are rebuilt at the same scroll.
	 */
	void resetChildHeights(boolean update) {
		for (int i = 0; ; i++) {
			View child = getChildAt(i);

			// we have iterated over all children
			if (child == null) {
				if (update) {
					// redraw the entire list
					int firstVisPos = getFirstVisiblePosition();
					View firstVisView = getChildAt(0);
					int top = firstVisView.getTop();

					ListAdapter adapter = getAdapter();
					setAdapter(adapter);
					setSelectionFromTop(firstVisPos, top);
				}
				layoutChildren(); // force children to be recreated where needed
				child = getChildAt(i);
				if (child == null)
					break;
			}

			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			layoutParams.height = dragItemHeight;
			child.setLayoutParams(layoutParams);
			child.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when no drag is active. The image drawable is cleared before the bitmap is
	 * recycled, so the ImageView no longer refers to it.
	 */
	final void stopDrag() {
		if (dragView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * Each threshold is set only once the pointer has reached its side of the middle band; until
	 * then it keeps its earlier value, 0 at first. With listHeight 900, upperThreshold becomes 300
	 * once y reaches 300, and lowerThreshold becomes 600 once y is at or below 600.
	 */
	private void updateScrollThresholds(int y) {
		if (y >= listHeight / 3) {
			upperThreshold = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			lowerThreshold = listHeight * 2 / 3;
		}
	}

	/**
	 * Fade mode 1 lowers alpha linearly from 1 at half the image width to 0 at its right edge, and
	 * mode 2 mirrors this on the left. With width 400, x 300 gives 0.5 in mode 1, and x 100 gives
	 * 0.5 in mode 2. Other modes leave alpha unchanged. The y formula matches startDrag, so the
	 * image tracks the finger.
	 */
	private void moveDragView(int x, int y) {
		float alpha = 1.0f;
		int width = dragView.getWidth();
		if (fadeMode == 1) {
			if (x > width / 2) {
				alpha = ((float) (width - x)) / (width / 2);
			}
			dragLayoutParams.alpha = alpha;
		} else if (fadeMode == 2) {
			if (x < width / 2) {
				alpha = ((float) x) / (width / 2);
			}
			dragLayoutParams.alpha = alpha;
		}
		dragLayoutParams.y = y - touchOffsetY + rawOffset;
		windowManager.updateViewLayout(dragView, dragLayoutParams);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The gesture detector is built at most once, and only when a remove listener is set and
		// the fade mode is 0.
		if (removeListener != null && gestureDetector == null) {
			if (fadeMode == 0) {
				gestureDetector = new GestureDetector(getContext(),
						new GestureListener2(this));
				// The drag starts on the list's long press; a long press of the detector's own
				// would swallow the fling that follows it.
				gestureDetector.setIsLongpressEnabled(false);
			}
		}
		// The touch point is recorded on every ACTION_DOWN, before any drag starts, because
		// startDrag and moveDragView position the image from touchOffsetY and rawOffset.
		if (dragListener != null || dropListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				touchDownY = y;
				int itemNum = pointToPosition(x, y);
				if (itemNum == INVALID_POSITION) {
					break;
				}
				Log.i("DraggableListView", "action down item: " + itemNum);
				// The row is cast to ViewGroup, so the adapter's rows must be view groups.
				ViewGroup item = (ViewGroup) getChildAt(itemNum
						- getFirstVisiblePosition());
				// Example: a touch at y 250 on a row whose top is 210 gives 40.
				touchOffsetY = touchDownY - item.getTop();
				rawOffset = (int) ev.getRawY() - y;
				View dragHandle = item.findViewById(handleId);
				@SuppressWarnings("unused")
				Rect r = hitRect;
				dragView = null;
				break;
			default:
				break;
			}
		}

		// The list's own interception result is returned unchanged; this override never claims the
		// gesture itself.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}

		// While a drag image exists, every event is consumed (true is returned below), so the
		// list's own scrolling and click handling do not run.
		if ((dragListener != null || dropListener != null) && dragView != null) {
			int action = ev.getAction();

			switch (action) {
			// dragView is moved only if it is NOT null
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				{
					// dragView is not null here
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					moveDragView(x, y);
					int tempPosition = getDropPosition(y);

					if (tempPosition >= 0) {
						// ACTION_DOWN always refreshes the rows, while moves do so only when the
						// target changed. dragListener sees the old and new positions before
						// dragPosition is overwritten.
						if (action == MotionEvent.ACTION_DOWN
								|| tempPosition != dragPosition) {
							if (dragListener != null) {
								dragListener.drag(dragPosition, tempPosition);
							}
							dragPosition = tempPosition;
							updateChildVisibility();
						}

						updateScrollThresholds(y);
						// scroll when the drag is near the bottom or top edge
						int speed = 0;
						// Near an edge the list scrolls 4 pixels per event, or 16 in the outer
						// half of the edge zone. With listHeight 900 and lowerThreshold 600, y 700
						// gives 4 and y 800 (above 750) gives 16. With upperThreshold 300, y 200
						// gives -4 and y 100 gives -16.
						if (y > lowerThreshold) {
							speed = y > (listHeight + lowerThreshold) / 2 ? 16
									: 4;
						} else if (y < upperThreshold) {
							speed = y < upperThreshold / 2 ? -16 : -4;
						}

						if (speed != 0) {
							// Scrolling anchors on the row at mid-height; if that point falls on a
							// divider, a point lower by the divider height plus 64 is tried.
							// Re-placing that row speed pixels higher shifts the content.
							int pos = pointToPosition(0, listHeight / 2);
							if (pos == INVALID_POSITION) {
								pos = pointToPosition(0, listHeight / 2
										+ getDividerHeight() + 64);
							}
							View child = getChildAt(pos
									- getFirstVisiblePosition());
							if (child != null) {
								int itemOffset = child.getTop() - speed;
								setSelectionFromTop(pos, itemOffset);
							}
						}
					}
					break;
				}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect r = hitRect;
				dragView.getDrawingRect(r);
				// The floating image is removed before the drop callback runs.
				stopDrag();
				// A drop is reported only for an in-range target that differs from the origin; the
				// list then selects the row above the new position.
				if (dropListener != null && dragPosition >= 0
						&& dragPosition < getCount()) {
					if (originPosition != dragPosition) {
						dropListener.drop(originPosition, dragPosition);
						setSelection(dragPosition - 1);
						Log.i("DraggableListView", "drop(" + originPosition
								+ ", " + dragPosition + ")");
					}
				}
				// Row heights are restored whether or not a drop was reported.
				resetChildHeights(false);
				break;

			default:
				break;
			}
			return true;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Setting a drag or drop listener switches on the touch tracking in both touch handlers.
	 */
	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(ItemMoveCallback listener) {
		dropListener = listener;
	}

	public void setLongClickListener(ItemLongPressCallback longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * Takes effect on the next intercepted touch, which builds the gesture detector when the fade
	 * mode is 0.
	 */
	public void setRemoveListener(ItemRemoveCallback listener) {
		removeListener = listener;
	}

}
