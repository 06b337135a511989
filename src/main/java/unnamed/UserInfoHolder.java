/*
 * Keeps the logged-in user's reply fields as strings in the "user_info" preferences file and
 * copies them into static fields of AppConstants, UserApi, ApiRequest and AppConfig2. update
 * writes a reply's fields over the stored ones, records its mobile in the separate "user_account"
 * file, then calls publish. clear empties only "user_info" and also calls publish, so after either
 * call the static fields match what is stored. getUserInfo hands out a fresh copy on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavan.common.DorvavanApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The logged-in user's info (id, token, name, nickName, mobile, logoLink, gender, birthday, ...)
 * kept in SharedPreferences as strings; nobody is logged in while it holds no id. The account
 * last logged in with (the mobile) is kept apart and outlives a logout.
 */
public class UserInfoHolder {

	/**
	 * Reads DorvavanApp.APP_CONTEXT on every call, so that field must be set before any method
	 * here runs.
	 */
	private static SharedPreferences prefs(String name) {
		return DorvavanApp.APP_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The user's info, or null when nobody is logged in.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getUserInfo() {
		SharedPreferences prefs = prefs("user_info");
		// The unchecked cast assumes every stored value is a String, which update keeps true by
		// writing only with putString.
		return prefs.contains("id") ? new HashMap<String, String>((Map<String, String>) prefs.getAll()) : null;
	}

	public static String getMobile() {
		Map<String, String> info = getUserInfo();
		return info == null ? null : info.get("mobile");
	}

	public static String getUserName() {
		Map<String, String> info = getUserInfo();
		return info == null ? null : info.get("name");
	}

	static String getAccount() {
		// Gives an empty string, not null, until a reply carrying a mobile has been stored.
		return prefs("user_account").getString("account", "");
	}

	/**
	 * Stores the fields of a user reply (a login, or the user's changed info), all but resCode
	 * and resMsg, over those held.
	 */
	public static void update(JSONObject user) {
		SharedPreferences.Editor editor = prefs("user_info").edit();
		Iterator<String> keys = user.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.equals("resCode") && !key.equals("resMsg")) {
				// optString gives the text of numbers, nested objects and arrays alike; keys
				// absent from the reply keep their old values.
				editor.putString(key, user.optString(key));
			}
		}
		// commit writes synchronously, so publish below already reads the new values.
		editor.commit();
		if (user.has("mobile")) {
			prefs("user_account").edit().putString("account", user.optString("mobile")).commit();
		}
		publish();
	}

	/**
	 * Logs the user out here: the info is dropped.
	 */
	public static void clear() {
		prefs("user_info").edit().clear().commit();
		publish();
	}

	/**
	 * The whole number the info holds under key, 0 when it holds none.
	 */
	private static int number(Map<String, String> info, String key) {
		String value = info == null ? null : info.get(key);
		try {
			// For example "12" gives 12, while "" or "12a" gives 0, the same as a missing key.
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sets the user values of AppConstants and UserApi from the info held.
	 */
	static void publish() {
		Map<String, String> info = getUserInfo();
		int id = number(info, "id");
		// Every one of these ids follows the single stored id, so after clear they all drop to 0.
		AppConstants.userId = AppConstants.currentUserId = AppConstants.CURRENT_USER_ID = id;
		AppConstants.patientId = AppConstants.CREATE_USER = id;
		UserApi.userId = UserApi.currentUserId = ApiRequest.userId = id;
		UserApi.loggedIn = ApiRequest.loggedIn = id != 0;
		AppConfig2.isDoctor = info != null && "1".equals(info.get("doctorFlag"));
		ApiRequest.currentDoctorId = AppConfig2.isDoctor ? id : 0;
		AppConfig2.clinicId = number(info, "clinicId");
		AppConfig2.doctorClinicId = number(info, "doctorClinicId");
		UserApi.currentPatientId = id;
		AppConstants.gestureEnabled = info != null && "1".equals(info.get("gestureFlag"));
		AppConstants.gesturePwd = info == null ? null : info.get("gesturePwd");
		// Only an explicit "0" hides the line, and with nobody logged in it stays true.
		AppConstants.showGestureLine = info == null || !"0".equals(info.get("gestureLine"));
	}
}
