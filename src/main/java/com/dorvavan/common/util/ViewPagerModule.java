package com.dorvavan.common.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import unnamed.ImageLoader;

/**
 * Picture banner put into a container: one page per ImageBean showing its cover, a dot per page
 * marking the current one, and, when showDesc is set, the current picture's description; a tap
 * on a page calls viewOnClick with its position.
 */
public abstract class ViewPagerModule {
	private Activity activity;
	private boolean showDesc;
	private ViewPager pager;
	private LinearLayout dotsLl;
	private TextView descTv;
	private ArrayList<ImageBean> list = new ArrayList<ImageBean>();

	public ViewPagerModule(Activity activity, int height, View container, boolean showDesc) {
		this.activity = activity;
		this.showDesc = showDesc;
		View banner = LayoutInflater.from(activity).inflate(R.layout.banner, (ViewGroup) container, false);
		banner.getLayoutParams().height = height;
		((ViewGroup) container).addView(banner);
		pager = (ViewPager) banner.findViewById(R.id.banner_layout_vp);
		dotsLl = (LinearLayout) banner.findViewById(R.id.banner_bottom_ll);
		descTv = (TextView) banner.findViewById(R.id.banner_desc_tv);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	public abstract void viewOnClick(View view, int position);

	public ArrayList<ImageBean> getList() {
		return list;
	}

	public void setList(ArrayList<ImageBean> list) {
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
		descTv.setVisibility(showDesc && position < list.size() ? View.VISIBLE : View.GONE);
		if (showDesc && position < list.size()) {
			descTv.setText(list.get(position).getDescription());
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
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.display(activity, list.get(position).getCoverPicLink(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewOnClick(v, position);
				}
			});
			container.addView(imageView);
			return imageView;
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
