/*
 * Captures the activity's keyword when built. A reply for an older query is therefore dropped once
 * the user has typed a new keyword.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the orders found for the keyword: they replace the list, unless the keyword has changed
 * since.
 */
public class SearchCallback extends ResponseCallback {
	private OrdersSearchActivity activity;
	private String keyword;

	public SearchCallback(Context context, OrdersSearchActivity activity) {
		super(context);
		this.activity = activity;
		keyword = activity.keyword;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		// A reply that arrives with a non-zero resCode is passed to onError together with its
		// message.
		if (result.optInt("resCode") != 0) {
			onError(result.optInt("resCode"), result.optString("resMsg"));
		} else if (keyword.equals(activity.keyword)) {
			List<JSONObject> orders = new ArrayList<JSONObject>();
			JSONArray array = result.optJSONArray("pgResultList");
			// A missing pgResultList gives an empty list, which still replaces the orders shown.
			for (int i = 0; array != null && i < array.length(); i++) {
				orders.add(array.optJSONObject(i));
			}
			activity.searchAdapter.setList(orders);
		}
	}
}
