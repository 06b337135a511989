/*
 * args[0] is the tapped entry as a JSONObject. Its id goes to the order detail screen as the long
 * extra orderid, or 0 when it is missing.
 */
package unnamed;

import android.content.Intent;

import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.activity.set.UebabyDetailActivity;

import org.json.JSONObject;

/**
 * A tapped income entry opens its order.
 */
public class AdapterItemListener extends ActionCallback {
	private UebabyDetailActivity activity;

	public AdapterItemListener(UebabyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		activity.startActivity(new Intent(activity, OrdersDetailActivity.class).putExtra("orderid", ((JSONObject) args[0]).optLong("id")));
	}
}
