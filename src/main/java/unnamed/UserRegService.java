/*
 * Posts the mobile and the already encoded password as parameters to "user/register" through
 * ApiClient, and the handler receives the server's reply.
 */
package unnamed;

import android.content.Context;

/**
 * Registers an account on the server.
 */
public class UserRegService {

	/**
	 * Registers the mobile, whose register code was verified, with the password as
	 * LoginChecker.encryptPassword gives it.
	 */
	public static void register(Context context, String mobile, String password, JsonResponseCallback handler) {
		ApiClient.post(context, "user/register", ApiClient.params("mobile", mobile, "password", password), handler);
	}
}
