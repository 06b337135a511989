/*
 * position is the row's place in the list, and order is that row's JSON.
 */
package unnamed;

import org.json.JSONObject;

/**
 * An action taken on a row of an order list (its pay button), with the row's place and order.
 */
public interface ItemActionListener {

	void onAction(int position, JSONObject order);
}
