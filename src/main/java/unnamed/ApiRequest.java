package unnamed;

import android.content.Context;

/**
 * Server calls of the settings screens (paths and replies in the API contract).
 */
public class ApiRequest {
	/**
	 * Whether a user is logged in, and who (0 for nobody), kept by UserInfoHolder.
	 */
	public static boolean loggedIn;
	public static int userId;

	/**
	 * Whether a user is logged in; if not, the login screen opens.
	 */
	public static boolean checkState(Context context) {
		return LoginChecker.checkLogin(context);
	}

	/**
	 * Reports the item refId (type 3: content) for the reasons in content.
	 */
	public static void report(Context context, int refId, int type, String content, JsonResponseCallback callback) {
		DoctorApi.report(context, refId, type, content, callback);
	}

	/**
	 * Saves whether the gesture lock draws the pattern's trace (1) or not (0).
	 */
	public static void updateGestureLineSetting(Context context, int gestureLine, JsonResponseCallback callback) {
		ApiClient.post(context, "user/gestureLine", ApiClient.params("gestureLine", gestureLine), callback);
	}
}
