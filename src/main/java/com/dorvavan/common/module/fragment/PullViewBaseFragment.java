/*
 * Inflates the subclass layout, finds the pull list in it and wires both pull directions to
 * loadData. It then calls initDone once mListView is set, so the subclass can attach its adapter
 * there.
 */
package com.dorvavan.common.module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.fragment.BaseFragment;
import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;

/**
 * Base of a fragment that is one paged pull-to-refresh list: the subclass names its layout and
 * list view, sets the list up in initDone and loads pages in loadData (true: first page).
 */
public abstract class PullViewBaseFragment extends BaseFragment {
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected TextView empty;
	/**
	 * Last page loaded; subclasses move it only after a page arrives.
	 */
	protected int pageNumber = 1;

	protected abstract int getViewResource();

	protected abstract int getPullViewId();

	protected abstract void initDone();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(getViewResource(), container, false);
		mPullToRefreshListView = (PullToRefreshListView) root.findViewById(getPullViewId());
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.PullListener<ListView>() {
			@Override
			protected void onPull(boolean down) {
				// down is true for a pull down, which reloads from the first page, and false for a
				// pull up, which asks for the next page.
				loadData(down);
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		initDone();
		return root;
	}

	/**
	 * Ends both spinners, because the caller does not say which pull started the load.
	 */
	public void onRefreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}
}
