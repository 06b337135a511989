/*
 * Hands the views to HeadPagerAdapter and keeps a reference to the same list so that getViews can
 * return it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the Me page's header, given as ready views, which the page reads back.
 */
public class ViewPagerAdapter extends HeadPagerAdapter {
	private List<View> views = new ArrayList<View>();

	public ViewPagerAdapter(Context context) {
		super(context);
	}

	@Override
	public void setViews(List<View> views) {
		super.setViews(views);
		// The caller's list itself is kept, not a copy; before any setViews, getViews returns the
		// empty list made at construction.
		this.views = views;
	}

	public List<View> getViews() {
		return views;
	}
}
