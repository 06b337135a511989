/*
 * Puts a PinScrollView inside the pull-to-refresh container and allows only the downward pull, and
 * only at the top. Callers end a refresh through finishRefresh.
 */
package com.dorvavan.uetogether.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;

/**
 * A pull-to-refresh container around a PinScrollView: pulled down while the scroll view shows
 * its top, it asks its listener to reload.
 */
public class PullToRefreshScrollViewEx extends PullToRefreshBase<PinScrollView> {

	public PullToRefreshScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so layout attributes go only to the container through its
		// constructor.
		return new PinScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// The pull starts only at offset 0; any scroll down, even 1 px, lets the scroll view take
		// the drag.
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// The pull from the bottom never starts.
		return false;
	}

	public void finishRefresh() {
		onPullDownRefreshComplete();
	}
}
