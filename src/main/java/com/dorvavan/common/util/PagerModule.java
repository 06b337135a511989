/*
 * Keeps one list behind both the pager adapter and the dot row. setList swaps the list, rebuilds
 * one dot per item and selects page 0; swiping calls select through the page listener. init must
 * run before setList, because setList uses the pager and the dot row that init stores.
 */
package com.dorvavan.common.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

/**
 * Base of the pager modules: one page per item, made by getView, and a dot per page marking the
 * current one. The subclass hands its pager and dot row to init.
 */
public abstract class PagerModule<T> {
	protected Activity activity;
	/**
	 * setList replaces this list rather than copying it, and the adapter reads whatever this field
	 * holds.
	 */
	protected ArrayList<T> list = new ArrayList<T>();
	private ViewPager pager;
	private LinearLayout dotsLl;

	PagerModule(Activity activity) {
		this.activity = activity;
	}

	void init(ViewPager pager, LinearLayout dotsLl) {
		this.pager = pager;
		this.dotsLl = dotsLl;
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	protected abstract View getView(int position, T item);

	public void setList(ArrayList<T> list) {
		// The adapter is told first; the dots are then rebuilt to match the new size.
		this.list = list;
		adapter.notifyDataSetChanged();
		dotsLl.removeAllViews();
		// Each dot gets this margin on both sides.
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.dp3);
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dotsLl.addView(dot, lp);
		}
		// select(0) is called directly, because moving to the page already shown may not fire
		// onPageSelected.
		pager.setCurrentItem(0);
		select(0);
	}

	void select(int position) {
		for (int i = 0; i < dotsLl.getChildCount(); i++) {
			((ImageView) dotsLl.getChildAt(i)).setImageResource(i == position ? R.drawable.icon_banner_dot_selected : R.drawable.icon_banner_dot);
		}
	}

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, since instantiateItem returns the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getView(position, list.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Every page is rebuilt when a new list is set.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};
}
