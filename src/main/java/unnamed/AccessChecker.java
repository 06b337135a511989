/*
 * Both methods pass the context to LoginChecker.checkLogin and return its answer unchanged.
 */
package unnamed;

import android.content.Context;

/**
 * LoginChecker under the name the Me page uses: whether a user is logged in, else the login
 * screen opens.
 */
public class AccessChecker {

	public static boolean checkLogin(Context context) {
		return LoginChecker.checkLogin(context);
	}

	public static boolean checkBeforeExit(Context context) {
		return checkLogin(context);
	}
}
