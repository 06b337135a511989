/*
 * Adds a second load footer inside the list itself, below the last row, and makes this view the
 * list's scroll listener. Loading more then starts either from the base's pull-up or from the list
 * stopping at its end. Both call the listener's onPullUpToRefresh, and one onPullUpRefreshComplete
 * call ends whichever is running. A caller's scroll listener is kept in onScrollListener and gets
 * every event after this class's own handling.
 */
package com.dorvavan.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * ListView variant of the pull-to-refresh container. With scroll loading on, the list's own
 * footer shows and, when the list stops scrolling at its end, onPullUpToRefresh is called.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	// Set in createRefreshableView, which runs inside the super constructor, so these fields have
	// no initializers.
	private View loadContent, loadProgress;
	private TextView loadHint;
	private boolean scrollLoadEnabled, scrollLoading;
	private AbsListView.OnScrollListener onScrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = newListView(context);
		View loadFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, listView, false);
		loadContent = loadFooter.findViewById(R.id.pull_to_load_footer_content);
		loadProgress = loadFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		loadHint = (TextView) loadFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		loadContent.setVisibility(View.GONE);
		// Added as not selectable, so it is never picked as a list item.
		listView.addFooterView(loadFooter, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	/**
	 * The list to show; a subclass may give another kind.
	 */
	protected ListView newListView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = refreshableView;
		// Ready when the list is empty or the first row sits at or below the top padding; with no
		// padding, a list scrolled 1 px into that row has its top at -1 and the pull is refused.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = refreshableView;
		int childCount = listView.getChildCount();
		// getCount includes the load footer, so the footer must be the last visible item and must
		// end within the bottom padding.
		return childCount == 0
				|| (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
		loadContent.setVisibility(scrollLoadEnabled ? View.VISIBLE : View.GONE);
		// A running load keeps its loading text.
		if (!scrollLoading) {
			loadHint.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// super ends a pull-up made through the base footer; this part ends a load started by
		// scrolling and puts the hint back to its normal text.
		if (scrollLoading) {
			scrollLoading = false;
			showLoading(loadProgress, loadHint, false);
			loadHint.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starts only once per load: scrollLoading stays true until onPullUpRefreshComplete, so
		// further idle states at the end start nothing.
		if (scrollLoadEnabled && !scrollLoading && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
				&& getOnRefreshListener() != null) {
			scrollLoading = true;
			showLoading(loadProgress, loadHint, true);
			getOnRefreshListener().onPullUpToRefresh(this);
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
