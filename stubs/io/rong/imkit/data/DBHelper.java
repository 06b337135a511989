// Stand-in for the RongCloud IM kit's message store, which the in-memory client holds.
package io.rong.imkit.data;

import io.rong.imlib.RongIMClient;

public class DBHelper {

	private static final DBHelper INSTANCE = new DBHelper();

	public static DBHelper getInstance() {
		return INSTANCE;
	}

	public void clearUnReadMessage(RongIMClient.ConversationType type, String targetId) {
		RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
	}
}
