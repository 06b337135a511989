/*
 * Centres the left drawable, its padding and the text as one block by shifting the canvas.
 */
package com.dorvavan.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose left drawable and text sit together in its middle, instead of the drawable at
 * the left edge.
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float width = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
			// E.g. width 300, text 100, icon 40, drawable padding 10: the block is 150 wide, so
			// the canvas moves 75 px, less the left padding the text already starts from.
			canvas.translate((getWidth() - width) / 2 - getPaddingLeft(), 0);
		}
		super.onDraw(canvas);
	}
}
