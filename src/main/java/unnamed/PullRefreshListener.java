/*
 * Passes each pull to the activity's refresh with its direction, true for down and false for up.
 * All paging is left to the activity.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * Pulling down reloads the user's shares from the first page; pulling up loads the next page.
 */
public class PullRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private UserShareListActivity activity;

	public PullRefreshListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(down);
	}
}
