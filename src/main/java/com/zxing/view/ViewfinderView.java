/*
 * Each draw shades four rectangles around a centred square and strokes the square's outline. It
 * also strokes a horizontal line that moves 6 px further down each frame and wraps back to the
 * top. drawViewfinder only asks for the next draw.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvavan.uetogether.R;

/**
 * Drawn over the camera preview: darkens all but a centred square (two thirds of the short side)
 * where the code is to be held, outlines the square, and moves a scan line down it each time it is
 * drawn again.
 */
public class ViewfinderView extends View {
	private static final int LASER_STEP = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	/**
	 * The scan line's distance below the square's top. After each draw it is less than the side.
	 */
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = context.getResources().getColor(R.color._60000000);
		frameColor = context.getResources().getColor(R.color._0ec5ba);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080×1920 view gives side 720, left 180 and top 600.
		int side = Math.min(width, height) * 2 / 3;
		// A short side of 0 or 1 px gives a side of 0. Returning here keeps the modulo below from
		// dividing by zero.
		if (side <= 0) {
			return;
		}
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;
		paint.setColor(maskColor);
		paint.setStyle(Paint.Style.FILL);
		// The top band, the left and right strips and the bottom band cover everything outside the
		// square without overlap.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke settings stay on the paint into the next draw, so the fill style is set again
		// each time.
		paint.setStrokeWidth(4);
		canvas.drawRect(left, top, right, bottom, paint);
		// With side 720 the offsets run 6, 12, … 714, then 0.
		laserOffset = (laserOffset + LASER_STEP) % side;
		canvas.drawLine(left, top + laserOffset, right, top + laserOffset, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
