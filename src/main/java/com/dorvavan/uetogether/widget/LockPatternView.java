/*
 * Keeps the pattern twice: pattern lists the chosen cells in order for the lines, the arrows and
 * the listener, while chosen marks them by index. add, setPattern and clearPattern keep the two in
 * step. A touch down clears the old pattern and starts a new one, moves add cells, and up reports
 * the result, which stays shown until setPattern, clearPattern or the next touch. Cell geometry is
 * worked out from the current size and padding on each call, each cell being a third of the padded
 * width and height.
 */
package com.dorvavan.uetogether.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gesture lock's 3x3 grid: the user draws a pattern by dragging over the cells (a cell passed
 * over between two chosen ones is taken too), and the listener hears when drawing starts and the
 * finished pattern. The trace (chosen cells, lines, arrows to the next cell) shows in green, or
 * red in Wrong mode, and not at all in stealth mode. Its look comes from the LockPatternView
 * attributes.
 */
public class LockPatternView extends View {

	/**
	 * A cell of the grid.
	 */
	public static class Cell {
		/**
		 * Rows and columns run 0 to 2; the constructor is package-private, so outside code only
		 * gets Cells from the listener and can pass them back to setPattern.
		 */
		public final int row, column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * 0 to 8, row by row.
		 */
		public int getIndex() {
			return row * 3 + column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * 0 makes the view square, 1 keeps the given width and 2 the given height; see onMeasure.
	 */
	private final int aspect;
	private final int lineColor;
	private final Drawable btnNormal, btnTouched, circleNormal, circleGreen, circleRed, arrowGreenUp, arrowRedUp;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	private final boolean[] chosen = new boolean[9];
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	/**
	 * drawing is true from down to up and makes onDraw run the line on to the finger.
	 */
	private boolean tactileFeedback, stealth, drawing;
	private float touchX, touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		aspect = a.getInt(R.styleable.LockPatternView_aspect, 0);
		lineColor = a.getColor(R.styleable.LockPatternView_line, Color.GREEN);
		btnNormal = a.getDrawable(R.styleable.LockPatternView_btnNormal);
		btnTouched = a.getDrawable(R.styleable.LockPatternView_btnTouched);
		circleNormal = a.getDrawable(R.styleable.LockPatternView_circleNormal);
		circleGreen = a.getDrawable(R.styleable.LockPatternView_circleGreen);
		circleRed = a.getDrawable(R.styleable.LockPatternView_circleRed);
		arrowGreenUp = a.getDrawable(R.styleable.LockPatternView_arrowGreenUp);
		arrowRedUp = a.getDrawable(R.styleable.LockPatternView_arrowRedUp);
		a.recycle();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/**
	 * In stealth mode the trace is not drawn.
	 */
	public void setInStealthMode(boolean stealth) {
		this.stealth = stealth;
		invalidate();
	}

	/**
	 * Shows the given pattern in the given mode, e.g. a wrong one in red.
	 */
	public void setPattern(DisplayMode mode, List<Cell> cells) {
		clearPattern();
		for (Cell cell : cells) {
			pattern.add(cell);
			chosen[cell.getIndex()] = true;
		}
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		Arrays.fill(chosen, false);
		displayMode = DisplayMode.Correct;
		drawing = false;
		invalidate();
	}

	/**
	 * aspect square: as large a square as fits; lock_width: the width given, height at most that;
	 * lock_height: the other way round.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// E.g. for 1200 by 900 px: 900 by 900 for aspect 0, 1200 by 900 for 1, and 900 by 900 for
		// 2.
		int side = Math.min(width, height);
		if (aspect != 2) {
			height = side;
		}
		if (aspect != 1) {
			width = side;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch wipes the previous pattern, including a red one shown with setPattern.
			clearPattern();
			drawing = true;
			listener.onPatternStart();
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!pattern.isEmpty()) {
				// The listener gets a copy, so a later clear does not change the list it holds; a
				// tap that chose no cell is not reported.
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	private void addCellAt(float x, float y) {
		float w = cellWidth(), h = cellHeight();
		// E.g. 900 px wide with no padding: cells are 300 wide, so x 450 is column 1. The cast
		// truncates toward 0, so x -50 also gives column 0, and the distance test below rejects
		// it.
		int column = (int) ((x - getPaddingLeft()) / w), row = (int) ((y - getPaddingTop()) / h);
		// only a touch near a cell's centre takes it
		if (row < 0 || row > 2 || column < 0 || column > 2
				|| Math.hypot(x - centerX(column), y - centerY(row)) > Math.min(w, h) * 0.35f
				|| chosen[row * 3 + column]) {
			// E.g. with 300 px cells, a touch must fall within 105 px of the centre.
			return;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dr = row - last.row, dc = column - last.column;
			// A jump of two rows, two columns or both passes over a middle cell, which is taken
			// first: going from (0,0) to (2,2) adds (1,1), then (2,2).
			if (dr % 2 == 0 && dc % 2 == 0) {
				add(last.row + dr / 2, last.column + dc / 2);
			}
		}
		add(row, column);
	}

	private void add(int row, int column) {
		if (chosen[row * 3 + column]) {
			return;
		}
		chosen[row * 3 + column] = true;
		pattern.add(new Cell(row, column));
		if (tactileFeedback) {
			// The flag gives feedback even when the system's haptic setting is off.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(cellWidth(), cellHeight()) * 0.8f;
		boolean wrong = displayMode == DisplayMode.Wrong;
		if (!stealth && !pattern.isEmpty()) {
			Path path = new Path();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					path.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (drawing) {
				path.lineTo(touchX, touchY);
			}
			linePaint.setColor(wrong ? Color.RED : lineColor);
			linePaint.setStrokeWidth(size / 12);
			canvas.drawPath(path, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = !stealth && chosen[i];
			float cx = centerX(i % 3), cy = centerY(i / 3);
			draw(canvas, on ? btnTouched : btnNormal, cx, cy, size / 2);
			draw(canvas, on ? (wrong ? circleRed : circleGreen) : circleNormal, cx, cy, size / 6);
		}
		// One arrow per step, drawn on the cell it leaves; the last cell has none.
		for (int i = 0; !stealth && i + 1 < pattern.size(); i++) {
			Cell from = pattern.get(i), to = pattern.get(i + 1);
			float cx = centerX(from.column), cy = centerY(from.row);
			double angle = Math.atan2(centerY(to.row) - cy, centerX(to.column) - cx);
			// the arrow drawables point up: turned to point at the next cell
			canvas.save();
			// atan2 gives 0 toward the right and 90 downward; adding 90 turns the up-pointing
			// arrow to match, e.g. a 90 degree turn points it right.
			canvas.rotate((float) Math.toDegrees(angle) + 90, cx, cy);
			// Placed above the centre before rotation, so once rotated the arrow sits between the
			// cell's centre and the next cell.
			draw(canvas, wrong ? arrowRedUp : arrowGreenUp, cx, cy - size * 0.33f, size / 8);
			canvas.restore();
		}
	}

	private static void draw(Canvas canvas, Drawable drawable, float cx, float cy, float radius) {
		drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
		drawable.draw(canvas);
	}
}
