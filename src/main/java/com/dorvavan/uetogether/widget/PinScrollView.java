/*
 * Forwards each vertical scroll change of a ScrollView to one optional listener, which gets the
 * new offset in pixels from the top.
 */
package com.dorvavan.uetogether.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each new scroll position, so a screen can pin a bar to
 * the top once the bar's own place has scrolled by.
 */
public class PinScrollView extends ScrollView {
	/**
	 * There is only one listener: setOnScrollListener replaces it, and null stops the calls.
	 */
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public PinScrollView(Context context) {
		super(context);
	}

	public PinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the view has handled its own scroll before the listener hears t,
		// the new vertical offset.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
