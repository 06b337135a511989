/*
 * Passes a row's order to the pay activity and waits for its result under request code 9.
 */
package unnamed;

import android.content.Intent;

import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.ReservationPayActivity;

import org.json.JSONObject;

/**
 * A row's pay button opens the order's pay screen, which answers with result 9.
 */
public class OrderItemCallback implements ItemActionListener {
	private OrdersActivity activity;

	public OrderItemCallback(OrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int position, JSONObject order) {
		Intent intent = new Intent(activity, ReservationPayActivity.class);
		// The id reads as 0 when the order has none.
		intent.putExtra("ordersId", order.optLong("id"));
		// The row position travels with the id, so the result can be tied back to a row.
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, 9);
	}
}
