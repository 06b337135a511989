package unnamed;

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
}
