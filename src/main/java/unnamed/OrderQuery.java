/*
 * Keeps a context, an order id and a callback with a cancelled flag.
 */
package unnamed;

import android.content.Context;

/**
 * The pay screen's pending query of its order's pay status, given to the callback; cancel()
 * drops the answer, once the screen has closed.
 */
public class OrderQuery {
	private Context context;
	private long orderId;
	private ActionCallback callback;
	private boolean cancelled;

	public OrderQuery(Context context, long orderId, ActionCallback callback) {
		this.context = context;
		this.orderId = orderId;
		this.callback = callback;
	}

	public void cancel() {
		// Only ever moves the flag from false to true.
		cancelled = true;
	}
}
