/*
 * Sets each dot's image from the selected page index, looking the dots up in the activity's head
 * view.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * The dots under the user page's header pager mark the page shown (info or QR code).
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	/**
	 * Index i is the dot of page i.
	 */
	private static final int[] DOT_IDS = { R.id.user_share_head_dot1_iv, R.id.user_share_head_dot2_iv };
	private UserShareListActivity activity;

	public PageChangeListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// A position of 2 or more leaves every dot unselected.
		for (int i = 0; i < DOT_IDS.length; i++) {
			((ImageView) UserShareListActivity.getHeadView(activity).findViewById(DOT_IDS[i]))
					.setImageResource(i == position ? R.drawable.icon_banner_dot_selected : R.drawable.icon_banner_dot);
		}
	}
}
