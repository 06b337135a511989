/*
 * Reads RongIMClient's current user id and the stored user name. It calls setUserName only when
 * the id is not null and the name is not empty; otherwise it does nothing.
 */
package unnamed;

import io.rong.imlib.RongIMClient;

/**
 * Gives the RongCloud account just connected the logged-in user's name, which the conversation
 * lists show for it.
 */
public class SaveUserInfoUtil {

	public static void setUserInfo() {
		String userId = RongIMClient.getInstance().getCurrentUserId();
		String name = UserInfoHolder.getUserName();
		if (userId != null && !StringUtil.isEmpty(name)) {
			RongIMClient.getInstance().setUserName(userId, name);
		}
	}
}
