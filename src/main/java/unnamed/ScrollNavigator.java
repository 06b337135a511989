/*
 * Registers itself on the Me page's scroll view when built. On each scroll it moves the tab bar
 * down by how far the scroll has passed the bar's top.
 */
package unnamed;

import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.fragment.MyselfActivity;
import com.dorvavan.uetogether.widget.PullToRefreshScrollViewEx;

/**
 * Keeps the Me page's tab bar at the top once the page has scrolled past it.
 */
public class ScrollNavigator implements com.dorvavan.uetogether.widget.PinScrollView.OnScrollListener {
	private final LinearLayout bar;

	public ScrollNavigator(MyselfActivity activity, LinearLayout bar) {
		this.bar = bar;
		((PullToRefreshScrollViewEx) activity.findViewById(R.id.main_prsv)).getRefreshableView().setOnScrollListener(this);
	}

	@Override
	public void onScroll(int scrollY) {
		// For example, a top of 300 and a scrollY of 420 give 120, which holds the bar at the
		// screen top. Below 300 the offset stays 0.
		bar.setTranslationY(Math.max(0, scrollY - bar.getTop()));
	}
}
