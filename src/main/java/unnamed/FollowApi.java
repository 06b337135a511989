/*
 * Toggles a follow or a save on the server. The public methods send the opposite of the current
 * status: a status above 0 sends 0 and any other sends 1. The shared toggle method posts the
 * request and reads the reply.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * Follows or unfollows a doctor, saves or unsaves a clinic: each call flips the current status
 * and calls back call(id, newStatus) once the server has it.
 */
public class FollowApi {

	public static void toggleStore(Context context, int storeStatus, int clinicId, ActionCallback callback) {
		toggle(context, "clinic/store", ApiClient.params("clinicId", clinicId, "store", storeStatus > 0 ? 0 : 1),
				"storeStatus", clinicId, callback);
	}

	public static void toggleFollow(Context context, int followStatus, int doctorId, ActionCallback callback) {
		toggle(context, "doctor/follow", ApiClient.params("doctorId", doctorId, "follow", followStatus > 0 ? 0 : 1),
				"followStatus", doctorId, callback);
	}

	private static void toggle(Context context, String path, Map<String, Object> params,
			final String statusKey, final int id, final ActionCallback callback) {
		ApiClient.post(context, path, params, new JsonResponseCallback(context) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				int resCode = result.optInt("resCode");
				// A resCode of 0 passes the id and the server's new value under statusKey to
				// callback.call; any other code goes to onError with resMsg, and the callback is
				// not called.
				if (resCode == 0) {
					callback.call(id, result.optInt(statusKey));
				} else {
					onError(resCode, result.optString("resMsg"));
				}
			}
		});
	}
}
