/*
 * A drag starts when a down touch lands on a visible drag handle. The list then takes the gesture
 * and moves that row with the finger. On release it tells the drop listener the source and target
 * positions, with header rows taken off and the target kept above the footers.
 */
package com.dorvavan.uetogether.widget.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvavan.uetogether.R;

/**
 * 拖动排序列表: a row is dragged by its handle (the view with id drag_handle) and dropped on
 * another row; the drop listener is told the two rows' positions in the adapter and reorders the
 * data. The dragged row is lifted while it moves.
 */
public class DragSortListView extends ListView {
	/**
	 * Told a drop: the adapter positions the row was taken from and dropped at.
	 */
	public interface h {
		void drop(int from, int to);
	}

	public interface DropListener extends h {
	}

	private h dropListener;
	private boolean dragEnabled = true;
	/**
	 * The list position of the dragged row. INVALID_POSITION means no drag, and then touches go to
	 * the ListView as usual.
	 */
	private int from = INVALID_POSITION;
	private View dragged;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(h dropListener) {
		this.dropListener = dropListener;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dragEnabled && onHandle(ev)) {
			from = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragged = getChildAt(from - getFirstVisiblePosition());
			// Returning true takes the gesture away from the rows, so the move and up events reach
			// onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (from == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			// Shifts the row so its middle follows the finger: with row top 200, height 100 and
			// finger at 380, the row moves 380 - 250 = 130 px down.
			dragged.setTranslationY(ev.getY() - (dragged.getTop() + dragged.getHeight() / 2));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The translation is undone on both up and cancel, so the row is back in its place
			// before the data is reordered.
			dragged.setTranslationY(0);
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int headers = getHeaderViewsCount();
			// No drop happens on a cancel, or on a release outside the rows, on the same row or on
			// a header.
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && to >= headers && dropListener != null) {
				// Example: with 1 header, 1 footer and 10 rows in all, from 3 and a release on 9,
				// to is held at 8, so the call is drop(2, 7).
				dropListener.drop(from - headers, Math.min(to, getCount() - getFooterViewsCount() - 1) - headers);
			}
			from = INVALID_POSITION;
		}
		return true;
	}

	/**
	 * Whether the touch is on the handle of a row.
	 */
	private boolean onHandle(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// The touch is shifted into the row's coordinates before it is tested against the handle's
		// hit rectangle.
		return rect.contains((int) ev.getX() - row.getLeft(), (int) ev.getY() - row.getTop());
	}
}
