// Stand-in for the RongCloud IM kit: its entry point, passing sends and the receive listener to the in-memory client.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();

	public interface OnReceiveMessageListener extends RongIMClient.OnReceiveMessageListener {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		RongIMClient.getInstance().setOnReceiveMessageListener(listener);
	}

	public RongIMClient.Message sendMessage(RongIMClient.ConversationType type, String targetId, RongIMClient.MessageContent content,
			RongIMClient.SendMessageCallback callback) {
		return RongIMClient.getInstance().sendMessage(type, targetId, content, callback);
	}
}
