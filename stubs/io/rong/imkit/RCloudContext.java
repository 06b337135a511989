// Stand-in for the RongCloud IM kit's state: whether the kit is connected, the conversation on screen and the notification bookkeeping.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class RCloudContext {

	private static final RCloudContext INSTANCE = new RCloudContext();

	private boolean connected;
	private String currentTargetId;
	private int notificationNewMessageCount;
	private final List<String> notificationUserIdList = new ArrayList<String>();

	public static RCloudContext getInstance() {
		return INSTANCE;
	}

	/** Told by the app once a connect succeeded. */
	public void ConnectSuccess() {
		connected = RongIMClient.getInstance().getCurrentUserId() != null;
	}

	public boolean isConnected() {
		return connected && RongIMClient.getInstance().getCurrentUserId() != null;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public String getCurrentTargetId() {
		return currentTargetId;
	}

	public void setCurrentTargetId(String currentTargetId) {
		this.currentTargetId = currentTargetId;
	}

	public int getNotificationNewMessageCount() {
		return notificationNewMessageCount;
	}

	public void setNotificationNewMessageCount(int count) {
		notificationNewMessageCount = count;
	}

	/** The senders of the messages notified since the user last looked. */
	public List<String> getNotificationUserIdList() {
		return notificationUserIdList;
	}

	public void clearNotificationUserIdList() {
		notificationUserIdList.clear();
	}
}
