/*
 * Tells whether a user is logged in by whether UserInfoHolder holds user info. checkLogin also
 * opens the code login screen when nobody is logged in, so callers go on with an action only when
 * it returns true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.security.MessageDigest;

/**
 * Whether a user is logged in; checkLogin (and isLoggedIn with a screen) also opens the login
 * screen when nobody is.
 */
public class LoginChecker {

	public static boolean isLoggedIn() {
		return UserInfoHolder.getUserInfo() != null;
	}

	public static boolean isLoggedIn(Context context) {
		return checkLogin(context);
	}

	public static boolean checkLogin(Context context) {
		if (isLoggedIn()) {
			return true;
		}
		context.startActivity(new Intent(context, LoginNewActivity.class));
		return false;
	}

	/**
	 * The password as the server stores it: its MD5, in lower-case hex ("" if it can't be made).
	 */
	public static String encryptPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff drops the sign so every byte gives two digits: -1 gives ff and 10 gives
				// 0a, so a digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
