/*
 * Serves a list of views as pages. instantiateItem adds the view at that position to the container
 * and returns the view itself, which is why isViewFromObject compares by identity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a header pager, given as ready views.
 */
public class HeadPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public HeadPagerAdapter(Context context) {
	}

	public void setViews(List<View> views) {
		// The pager is not told of the change here; PagerAdapter needs notifyDataSetChanged after
		// a change while pages are showing.
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
