package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * Pulling down reloads the user's shares from the first page; pulling up loads the next page.
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private UserShareListActivity activity;

	public PullRefreshListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(false);
	}
}
