/*
 * onCreate fixes the order: layout, pull view lookup, refresh listener, list view, then initDone.
 * initDone may therefore use mPullToRefreshListView and mListView, but nothing may touch them
 * before it runs. A pull down calls loadData(true) and a pull up calls loadData(false).
 */
package com.dorvavan.common.module.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;

/**
 * Base of a screen that is one paged pull-to-refresh list: the subclass names its layout and
 * list view, sets the list up in initDone and loads pages in loadData (true: first page).
 */
public abstract class PullViewBaseActivity extends BaseActivity {
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected TextView empty;
	/**
	 * The next page to request; it starts at 1, and subclasses reset and advance it in loadData.
	 */
	protected int pageNumber = 1;

	protected abstract int getViewResource();

	protected abstract int getPullViewId();

	protected abstract void initDone();

	protected abstract void loadData(boolean isRefresh);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getViewResource());
		mPullToRefreshListView = (PullToRefreshListView) findViewById(getPullViewId());
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.PullListener<ListView>() {
			@Override
			protected void onPull(boolean down) {
				loadData(down);
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		initDone();
	}

	/**
	 * Ends both the pull-down and the pull-up indicators, so a finished load does not need to know
	 * which gesture started it.
	 */
	public void onRefreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}
}
