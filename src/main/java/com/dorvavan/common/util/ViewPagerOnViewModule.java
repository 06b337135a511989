/*
 * Builds a ViewPager and a row for the page dots, hands both to init, and adds them to the given
 * container, pager first. With a fixed height the pager keeps that height; with 0 it is added as
 * wrap-content and its own onMeasure sets the height.
 */
package com.dorvavan.common.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * Pager of views put into a container: one page per item, made by getView, with a row of dots
 * under it marking the current page. A height of 0 makes the pager as tall as its tallest page.
 */
public abstract class ViewPagerOnViewModule extends PagerModule<JSONObject> {

	public ViewPagerOnViewModule(Activity activity, final int height, View container) {
		super(activity);
		ViewPager pager = new ViewPager(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Each child is measured with no height limit, and the pager then gets the largest
				// result as an exact height; e.g. pages of 300 and 420 px make it 420 px tall.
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
		LinearLayout dotsLl = new LinearLayout(activity);
		init(pager, dotsLl);
		dotsLl.setGravity(Gravity.CENTER);
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp5);
		dotsLl.setPadding(0, padding, 0, padding);
		// The container must be a ViewGroup; anything else fails this cast.
		ViewGroup group = (ViewGroup) container;
		group.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
		group.addView(dotsLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
