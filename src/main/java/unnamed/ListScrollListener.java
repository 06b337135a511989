/*
 * Sets the alpha of the user page's title bar colour on every scroll, from how far the list header
 * has gone above the top.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * The user page's title bar fades in as the header scrolls away: clear over the header, opaque
 * once the header is gone.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
	private UserShareListActivity activity;

	public ListScrollListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View head = UserShareListActivity.getHeadView(activity);
		View title = UserShareListActivity.getTitleLayout(activity);
		int alpha = 255;
		if (firstVisibleItem == 0) {
			int range = Math.max(1, head.getHeight() - title.getHeight());
			// The header's top goes negative as it scrolls up. For example, a header of 400 and a
			// title of 100 give a range of 300, and a top of -150 gives 150*255/300 = 127, clamped
			// to 0..255.
			alpha = Math.max(0, Math.min(255, -head.getTop() * 255 / range));
		}
		title.setBackgroundColor(UserShareListActivity.getTitleColor(activity, alpha));
	}
}
