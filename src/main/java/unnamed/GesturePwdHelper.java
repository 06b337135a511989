/*
 * Posts the gesture pattern and its type to user/gesturePwd and passes the reply to the caller's
 * callback.
 */
package unnamed;

import android.content.Context;

/**
 * Saves the user's gesture lock pattern on the server (path and reply in the API contract).
 */
public class GesturePwdHelper {

	/**
	 * Saves the pattern of the kind type (1: the lock's pattern); "" clears it, which turns the
	 * lock off.
	 */
	public static void updateGesturePwd(Context context, int type, String gesturePwd, JsonResponseCallback callback) {
		ApiClient.post(context, "user/gesturePwd", ApiClient.params("type", type, "gesturePwd", gesturePwd), callback);
	}
}
