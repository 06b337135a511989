/*
 * Wraps a WebView in the pull-to-refresh container and gives the base class the two edge tests it
 * uses to decide when a pull may start. A pull down is allowed only at the top, and a pull up only
 * at the bottom of the scaled content.
 */
package com.dorvavan.common.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase {

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected WebView createWebView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context);
		webView.setHorizontalFadingEdgeEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Turns off the WebView's own over-scroll so it does not compete with the pull
			// gesture; the call is guarded because setOverScrollMode exists only from API 9.
			webView.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		return webView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return ((WebView) refreshableView).getScrollY() == 0;
	}

	@SuppressLint("FloatMath")
	@Override
	protected boolean isReadyForPullUp() {
		// Content height is reported in unscaled units, so it is multiplied by the scale. For
		// example, 1000 × 1.5 = 1500; with a 600 px tall view, pull-up becomes ready once scrollY
		// ≥ 900.
		float exactContentHeight = FloatMath.floor(((WebView) refreshableView).getContentHeight() * ((WebView) refreshableView).getScale());
		return ((WebView) refreshableView).getScrollY() >= (exactContentHeight - ((WebView) refreshableView).getHeight());
	}
}
