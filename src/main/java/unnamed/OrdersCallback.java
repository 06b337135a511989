/*
 * Handles a related-orders reply by filling the activity's adapter and moving its paging cursor
 * and page number through the activity's static accessors.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.OrdersRelatedActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a page of the related orders: the first page replaces the rows, a further one is
 * appended, and the paging cursor moves to the last order; a page that failed is asked for again.
 */
public class OrdersCallback extends JsonResponseCallback {
	private OrdersRelatedActivity activity;
	private boolean refresh;

	public OrdersCallback(Context context, OrdersRelatedActivity activity, boolean refresh) {
		super(context);
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(com.squareup.okhttp.Response response, JSONObject result) {
		// A non-zero resCode goes to onError, so it also undoes the page step.
		if (result.optInt("resCode") != 0) {
			onError(result.optInt("resCode"), result.optString("resMsg"));
			return;
		}
		List<JSONObject> orders = new ArrayList<JSONObject>();
		JSONArray array = result.optJSONArray("pgResultList");
		for (int i = 0; array != null && i < array.length(); i++) {
			orders.add(array.optJSONObject(i));
		}
		OrdersAdapter adapter = OrdersRelatedActivity.getAdapter(activity);
		if (refresh) {
			adapter.setList(orders);
		} else {
			adapter.addAll(orders);
		}
		// An empty page leaves the cursor where it was.
		if (!orders.isEmpty()) {
			JSONObject last = orders.get(orders.size() - 1);
			// The cursor is the last row's createTime and id, read as 0 when missing.
			OrdersRelatedActivity.setLastTime(activity, last.optLong("createTime"));
			OrdersRelatedActivity.setLastIndex(activity, last.optInt("id"));
		}
		// The adapter's total count decides the empty view, not this page's size.
		OrdersRelatedActivity.getEmptyLayout(activity).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(int resCode, String resMsg) {
		if (!refresh) {
			// A failed load-more moves the page back by one, so page 3 failing leaves 2.
			OrdersRelatedActivity.setPage(activity, OrdersRelatedActivity.getPage(activity) - 1);
		}
		super.onError(resCode, resMsg);
	}

	@Override
	public void onFinish() {
		// Ends the pull state whether the load succeeded or failed.
		activity.finishRefresh();
	}
}
