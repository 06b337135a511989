/*
 * checkSession asks the server for a session on each call and stores the returned id, which
 * ApiClient sends as the "sessionId" header. refreshSession stamps the last time the app was used.
 * Before each check, sessionValid records whether an earlier check in this process succeeded and
 * the last stamp is under 30 minutes old. Callers can therefore read isSessionValid after calling
 * checkSession. The stored values live in the "app_session" preferences and outlive the process,
 * but checked does not.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * The device's server session: its id, kept in SharedPreferences, is checked with the server (or
 * a new one is given) when the app starts, and stays valid in this process while the app keeps
 * being used (refreshSession) within SESSION_TIMEOUT.
 */
public class AppSessionManager {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, half an hour.
	 */
	private static final long SESSION_TIMEOUT = 30 * 60 * 1000L;
	private static boolean checked;
	private static boolean sessionValid;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
	}

	static String getSessionId(Context context) {
		return prefs(context).getString("sessionId", null);
	}

	/**
	 * Makes sure the app holds a server session, then calls back call(0), or call(1) on failure.
	 * A logged-in user is signed in to the chat again.
	 */
	public static void checkSession(final Activity activity, final ActionCallback callback) {
		// Computed before the request, so it describes the state before this check. With no stamp
		// stored, lastActive reads as 0 and the difference is far above the timeout.
		sessionValid = checked && System.currentTimeMillis() - prefs(activity).getLong("lastActive", 0) < SESSION_TIMEOUT;
		ApiClient.post(activity, "session/check", ApiClient.params(), new JsonResponseCallback(activity) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				// resCode 0 stores the new id and marks the session as checked; any other code
				// calls back 1 and leaves the stored id as it was.
				if (result.optInt("resCode") == 0) {
					// commit writes synchronously, so the next request already sends this id.
					prefs(activity).edit().putString("sessionId", result.optString("sessionId")).commit();
					checked = true;
					Map<String, String> user = UserInfoHolder.getUserInfo();
					// The chat login starts only when user info is held and the chat is not logged
					// in yet.
					if (user != null && !ImChatManager.loggedIn) {
						ImChatManager.login2(user.get("id"), user.get("token"));
					}
					callback.call(0);
				} else {
					callback.call(1);
				}
			}

			@Override
			public void onFailure(int resCode, String resMsg) {
				callback.call(1);
			}
		});
	}

	/**
	 * Marks the session as used now.
	 */
	public static void refreshSession(Activity activity) {
		prefs(activity).edit().putLong("lastActive", System.currentTimeMillis()).commit();
	}

	/**
	 * Whether the session was already valid when checkSession last ran: checked earlier in this
	 * process and not timed out. False on a cold start.
	 */
	public static boolean isSessionValid() {
		return sessionValid;
	}
}
