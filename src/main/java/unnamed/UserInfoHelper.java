/*
 * Gives static access to user data: the info, the account and a fallback mobile come from
 * UserInfoHolder, while a mobile given for an order is kept in the private "order_mobile"
 * preferences and takes priority over the user's own. The upgrade info is built locally, with no
 * network call.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.common.DorvavanApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's info and login account, under the names the record and login screens
 * use; kept by UserInfoHolder.
 */
public class UserInfoHelper {

	public static Map<String, String> getUserInfo() {
		return UserInfoHolder.getUserInfo();
	}

	/**
	 * The account (mobile) last logged in with, or "" if none.
	 */
	public static String getAccount() {
		return UserInfoHolder.getAccount();
	}

	/**
	 * The mobile last given for an order, else the user's own (null if none).
	 */
	public static String getMobile() {
		// A saved order mobile wins even when it is an empty string, because only null falls back
		// to UserInfoHolder.
		String mobile = DorvavanApp.APP_CONTEXT.getSharedPreferences("order_mobile", Context.MODE_PRIVATE).getString("mobile", null);
		return mobile != null ? mobile : UserInfoHolder.getMobile();
	}

	public static void saveMobile(String mobile) {
		// commit() writes synchronously, so a later getMobile sees the value at once; passing null
		// removes the key, which brings back the UserInfoHolder fallback.
		DorvavanApp.APP_CONTEXT.getSharedPreferences("order_mobile", Context.MODE_PRIVATE).edit().putString("mobile", mobile).commit();
	}

	/**
	 * What is known of a newer version: upgradeType 0 (none), 1 (optional) or 2 (required), with
	 * latestVersion, versionSize, updateContent and downloadUrl. The app asks no server for it,
	 * so this version is the latest.
	 */
	public static Map<String, Object> getUpgradeInfo() {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("upgradeType", 0);
		info.put("latestVersion", UiUtil.getVersionName());
		return info;
	}
}
