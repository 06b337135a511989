/*
 * Forwards a pull gesture on the order search list to OrdersSearchActivity.loadData, passing along
 * whether the pull was downward.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;

/**
 * A pull on the order search list searches again.
 */
public class SearchRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private OrdersSearchActivity activity;

	public SearchRefreshListener(OrdersSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// SearchTextWatcher calls loadData(true) for a changed keyword, the same value a downward
		// pull passes.
		activity.loadData(down);
	}
}
