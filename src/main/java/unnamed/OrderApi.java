package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Server calls on an order's state (path and reply in the API contract).
 */
public class OrderApi {

	/**
	 * Sets the order's status (4 = paid); the callback is called with the reply once it is set.
	 */
	public static void updateStatus(Context context, long orderId, int status, final ActionCallback callback) {
		ApiClient.post(context, "order/updateStatus", ApiClient.params("orderId", orderId, "status", status),
				new JsonResponseCallback(context) {
					@Override
					public void onSuccess(Response response, JSONObject result) {
						if (result.optInt("resCode") == 0) {
							callback.call(result);
						} else {
							onError(result.optInt("resCode"), result.optString("resMsg"));
						}
					}

					@Override
					public void onFinish() {
						callback.onFinish();
					}
				});
	}
}
