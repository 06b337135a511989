/*
 * Makes the pull-to-refresh list use a PinnedSectionListView and hands that list back with its own
 * type.
 */
package com.dorvavan.uetogether.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;

/**
 * The pull-to-refresh list around a PinnedSectionListView.
 */
public class PullToRefreshListViewEx extends PullToRefreshListView {

	public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView newListView(Context context) {
		return new PinnedSectionListView(context);
	}

	@Override
	public PinnedSectionListView getRefreshableView() {
		// The cast holds only while the refreshable view is the list that newListView made.
		return (PinnedSectionListView) super.getRefreshableView();
	}
}
