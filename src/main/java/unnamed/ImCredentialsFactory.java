/*
 * Wraps the YWLoginParam constructor, taking userId and password in that order.
 */
package unnamed;

import com.alibaba.mobileim.YWLoginParam;

/**
 * Builds the IM sign-in parameters of an account.
 */
public class ImCredentialsFactory {

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam(userId, password);
	}
}
