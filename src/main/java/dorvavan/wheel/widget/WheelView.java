/*
 * Shows five rows around the current index, with a line above and below the middle row. Vertical
 * drags are counted in whole row heights. Each step goes through setCurrentItem, which clamps the
 * index, tells the listeners and redraws with the new item in the middle.
 */
package dorvavan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelDataAdapter;

/**
 * 轮盘: a column of the adapter's items, five rows high, with the current item in the middle row
 * between two lines. Dragging it up or down by a row's height moves the current item by one; the
 * changing listeners hear each change.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The row height is 40 dp in pixels, and the view is always five rows tall.
	 */
	private final int itemHeight;
	private WheelDataAdapter<?> adapter;
	private int currentItem;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(WheelDataAdapter<?> adapter) {
		this.adapter = adapter;
		// Keeps the current index inside the new adapter's items; an empty adapter gives 0.
		// Listeners are not told of this change.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item index (kept within the items); the listeners hear a change.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example with 10 items: -3 becomes 0 and 14 becomes 9.
		index = Math.max(0, Math.min(index, count - 1));
		if (count == 0 || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// A copy is walked, so a listener can add listeners while it is being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging up (finger y falling) gives a positive count, which brings later items to
			// the middle. The cast drops any part of a row not yet covered.
			int rows = (int) ((lastY - event.getY()) / itemHeight);
			if (rows != 0) {
				// Only the rows used are taken off lastY, and the rest carries into the next move.
				// With a 120 px row, lastY 500 and y 230, that is 2 rows and lastY 260.
				lastY -= rows * itemHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int middle = VISIBLE_ITEMS / 2;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, itemHeight * middle, getWidth(), itemHeight * middle, paint);
		canvas.drawLine(0, itemHeight * (middle + 1), getWidth(), itemHeight * (middle + 1), paint);
		for (int row = 0; adapter != null && row < VISIBLE_ITEMS; row++) {
			int index = currentItem + row - middle;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(row == middle ? Color.BLACK : Color.GRAY);
				// The baseline centres the text in its row. Because ascent is negative, (height -
				// ascent - descent) / 2 puts the text's middle at the row's middle.
				canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
						itemHeight * row + (itemHeight - paint.ascent() - paint.descent()) / 2, paint);
			}
		}
	}
}
