/*
 * Finds the list's adapter through the activity's views, replaces its rows with the reply, and
 * ends the loading helper and refresh when the request ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the orders of the chosen status: they replace the list's rows; the empty view shows when
 * there are none.
 */
public class OrdersLoadCallback extends BasePresenter {
	private OrdersActivity activity;

	public OrdersLoadCallback(Context context, OrdersActivity activity, boolean onlyLocal) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.orders_list_pull_lv)).getRefreshableView();
		// The list is expected to wrap OrdersAdapter in a HeaderViewListAdapter.
		OrdersAdapter adapter = (OrdersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<JSONObject> orders = new ArrayList<JSONObject>();
		JSONArray array = result.optJSONArray("pgResultList");
		for (int i = 0; array != null && i < array.length(); i++) {
			orders.add(array.optJSONObject(i));
		}
		adapter.setList(orders);
		// Decided by this reply's rows: with none, the empty view shows.
		activity.findViewById(R.id.empty_ll).setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFinish(String api) {
		PatientBaseActivity.getLoadingHelper(activity).dismiss();
		// Runs on every finish, so the loader and the pull state both end.
		activity.finishRefresh();
	}
}
