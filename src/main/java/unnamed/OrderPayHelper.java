/*
 * Starts the pay activity for one order, carrying the order id, row position and price.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.uetogether.activity.orders.OrdersPayActivity;

/**
 * Pays an unpaid order: opens the pay screen for it; when paid, the screen answers the activity
 * with result 9 (position, orderid, status 4).
 */
public class OrderPayHelper {

	public static void pay(Activity activity, long orderId, int position, int price) {
		Intent intent = new Intent(activity, OrdersPayActivity.class);
		intent.putExtra("orderid", orderId);
		intent.putExtra("position", position);
		intent.putExtra("price", price);
		// Request code 9 lets the caller's onActivityResult tell this result apart.
		activity.startActivityForResult(intent, 9);
	}
}
