package com.dorvavan.common.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pager of views put into a container: one page per item, made by getView, with a row of dots
 * under it marking the current page. A height of 0 makes the pager as tall as its tallest page.
 */
public abstract class ViewPagerOnViewModule {
	private Activity activity;
	private ViewPager pager;
	private LinearLayout dotsLl;
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	public ViewPagerOnViewModule(Activity activity, final int height, View container) {
		this.activity = activity;
		pager = new ViewPager(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (height == 0) {
					int tallest = 0;
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						tallest = Math.max(tallest, child.getMeasuredHeight());
					}
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		dotsLl = new LinearLayout(activity);
		dotsLl.setGravity(Gravity.CENTER);
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp5);
		dotsLl.setPadding(0, padding, 0, padding);
		ViewGroup group = (ViewGroup) container;
		group.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
		group.addView(dotsLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public abstract View getView(int position, JSONObject item);

	public void setList(ArrayList<JSONObject> list) {
		this.list = list;
		adapter.notifyDataSetChanged();
		dotsLl.removeAllViews();
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.dp3);
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dotsLl.addView(dot, lp);
		}
		pager.setCurrentItem(0);
		select(0);
	}

	private void select(int position) {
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
