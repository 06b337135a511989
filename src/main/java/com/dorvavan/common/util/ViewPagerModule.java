/*
 * Builds the banner layout into the given container, then hands its pager and dot row to init.
 * Each page is an image view loaded from its bean's cover link. select is extended so the
 * description text follows the current page.
 */
package com.dorvavan.common.util;

import android.app.Activity;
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
public abstract class ViewPagerModule extends PagerModule<ImageBean> {
	private boolean showDesc;
	private TextView descTv;

	public ViewPagerModule(Activity activity, int height, View container, boolean showDesc) {
		super(activity);
		this.showDesc = showDesc;
		// Inflating against the container gives the banner layout params, so its height can be set
		// before the banner is added.
		View banner = LayoutInflater.from(activity).inflate(R.layout.banner, (ViewGroup) container, false);
		banner.getLayoutParams().height = height;
		((ViewGroup) container).addView(banner);
		descTv = (TextView) banner.findViewById(R.id.banner_desc_tv);
		init((ViewPager) banner.findViewById(R.id.banner_layout_vp), (LinearLayout) banner.findViewById(R.id.banner_bottom_ll));
	}

	public abstract void viewOnClick(View view, int position);

	public ArrayList<ImageBean> getList() {
		return list;
	}

	@Override
	void select(int position) {
		super.select(position);
		// The size check also hides the text when the list is empty, because setList still selects
		// page 0.
		descTv.setVisibility(showDesc && position < list.size() ? View.VISIBLE : View.GONE);
		if (showDesc && position < list.size()) {
			descTv.setText(list.get(position).getDescription());
		}
	}

	@Override
	protected View getView(final int position, ImageBean item) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.display(activity, item.getCoverPicLink(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed when the page is built; pages are rebuilt for each new list.
				viewOnClick(v, position);
			}
		});
		return imageView;
	}
}
