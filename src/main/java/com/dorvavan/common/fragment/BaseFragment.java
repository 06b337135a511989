/*
 * Gives fragments a shared root view field and a loading helper; loadData does nothing here, so
 * callers may invoke it on any subclass whether or not it overrides it.
 */
package com.dorvavan.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import unnamed.LoadingHelper;

/**
 * Base of the fragments: root is the fragment's view, loading its loading dialog helper, and
 * loadData loads its content (true: from the start; a fragment with nothing to load leaves it).
 */
public abstract class BaseFragment extends Fragment {
	protected View root;
	protected LoadingHelper loading = new LoadingHelper();

	protected void loadData(boolean isRefresh) {
	}
}
