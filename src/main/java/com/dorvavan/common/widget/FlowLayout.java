/*
 * Measures and lays out with the same walk, placeChildren, so the height it reports matches where
 * children are later put. Children are first measured at their own height, then placed left to
 * right with spacing between items and between lines. Lines past maxLines count neither towards
 * the height nor in the layout.
 */
package com.dorvavan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavan.uetogether.R;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit; with
 * setMaxLines, children past the last allowed line are not shown.
 */
public class FlowLayout extends ViewGroup {
	private int maxLines = Integer.MAX_VALUE;
	private int spacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = getResources().getDimensionPixelSize(R.dimen.dp8);
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// A right edge, not a width; with no width limit every child fits on one line.
		int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int bottom = placeChildren(maxRight, false);
		int height = resolveSize(bottom + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l - getPaddingRight(), true);
	}

	/**
	 * Walks the children line by line within maxRight, laying them out when layout is true, and
	 * returns the bottom of the last shown line.
	 */
	private int placeChildren(int maxRight, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1, bottom = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x test lets a child wider than the line start a line of its own instead of
			// leaving an empty line above it; e.g. with maxRight 300, a 400 px child at the line
			// start stays on that line.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
				lines++;
			}
			if (lines > maxLines) {
				if (layout) {
					// Given zero bounds so that a child past the last line takes no space and is
					// not seen.
					child.layout(0, 0, 0, 0);
				}
				continue;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
			bottom = y + lineHeight;
		}
		return bottom;
	}
}
