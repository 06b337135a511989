/*
 * A plain ListView whose only addition turns its vertical fading edges on or off.
 */
package com.dorvavan.uetogether.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a pull-to-refresh list with section rows (PullToRefreshListViewEx): a ListView
 * whose section rows scroll with the others; its edge shadows can be turned off.
 */
public class PinnedSectionListView extends ListView {

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public void setShadowVisible(boolean visible) {
		// The shadow is the list's vertical fading edge, so false hides it at both the top and the
		// bottom.
		setVerticalFadingEdgeEnabled(visible);
	}
}
