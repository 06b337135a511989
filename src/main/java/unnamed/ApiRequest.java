package unnamed;

import android.content.Context;

/**
 * Server calls of the settings screens (paths and replies in the API contract).
 */
public class ApiRequest {

	/**
	 * Saves whether the gesture lock draws the pattern's trace (1) or not (0).
	 */
	public static void updateGestureLineSetting(Context context, int gestureLine, JsonResponseCallback callback) {
		ApiClient.post(context, "user/gestureLine", ApiClient.params("gestureLine", gestureLine), callback);
	}
}
