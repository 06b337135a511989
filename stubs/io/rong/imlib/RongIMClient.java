// Stand-in for the RongCloud IM SDK: the connection and every account's conversations held in memory; a sent message is stored on both sides and, when it reaches the connected account, handed to the receive listener.
package io.rong.imlib;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	private static final RongIMClient INSTANCE = new RongIMClient();

	private Context context;
	/** The connected account, or null. */
	private String userId;
	/** Each account's conversations, keyed by type and target. */
	private final Map<String, Map<String, Conversation>> accounts = new HashMap<String, Map<String, Conversation>>();
	private OnReceiveMessageListener receiveListener;
	/** The names the apps gave their accounts. */
	private final Map<String, String> names = new HashMap<String, String>();

	public enum ConversationType {
		PRIVATE, DISCUSSION, SYSTEM
	}

	/** A message's content: text, rich content, ... */
	public static abstract class MessageContent {
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface SendMessageCallback {
		void onSuccess(int messageId);
	}

	public static class Message {
		private final ConversationType conversationType;
		private final String targetId;
		private final String senderUserId;
		private final MessageContent content;

		Message(ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.senderUserId = senderUserId;
			this.content = content;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		/** The peer of the conversation the message belongs to, as its holder sees it. */
		public String getTargetId() {
			return targetId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}
	}

	/** One account's conversation with one target. */
	public static class Conversation {
		private final ConversationType conversationType;
		private final String targetId;
		private final List<Message> messages = new ArrayList<Message>();
		private int unreadCount;

		Conversation(ConversationType conversationType, String targetId) {
			this.conversationType = conversationType;
			this.targetId = targetId;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public List<Message> getMessages() {
			return messages;
		}

		public int getUnreadCount() {
			return unreadCount;
		}
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Connects the account the token stands for (the stand-in keeps no tokens: a token names its
	 * account) and keeps the token in the SDK's preferences, as the SDK does.
	 */
	public synchronized String connect(Context context, String token) {
		this.context = context.getApplicationContext();
		this.context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE).edit().putString("token_value", token).commit();
		userId = token;
		return userId;
	}

	public synchronized void disconnect() {
		userId = null;
	}

	public synchronized String getCurrentUserId() {
		return userId;
	}

	public synchronized void setUserName(String userId, String name) {
		names.put(userId, name);
	}

	/** The account's name, or its id when it gave none. */
	public synchronized String getUserName(String userId) {
		return names.containsKey(userId) ? names.get(userId) : userId;
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** Sends from the connected account: kept in its conversation and delivered to the target's. */
	public Message sendMessage(ConversationType type, String targetId, MessageContent content, SendMessageCallback callback) {
		Message sent;
		Message received;
		synchronized (this) {
			if (userId == null) {
				return null;
			}
			sent = new Message(type, targetId, userId, content);
			conversation(userId, type, targetId, true).messages.add(sent);
			received = new Message(type, userId, userId, content);
			Conversation theirs = conversation(targetId, type, userId, true);
			theirs.messages.add(received);
			theirs.unreadCount++;
		}
		if (callback != null) {
			callback.onSuccess(conversation(userId, type, targetId, false).messages.size());
		}
		if (targetId.equals(userId) && receiveListener != null) {
			receiveListener.onReceived(received, 0);
		}
		return sent;
	}

	/** The connected account's conversations, in the order they began. */
	public synchronized List<Conversation> getConversationList() {
		return userId == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(conversations(userId).values());
	}

	/** The connected account's conversation with the target, or null. */
	public synchronized Conversation getConversation(ConversationType type, String targetId) {
		return userId == null ? null : conversation(userId, type, targetId, false);
	}

	public synchronized void clearMessagesUnreadStatus(ConversationType type, String targetId) {
		Conversation conversation = getConversation(type, targetId);
		if (conversation != null) {
			conversation.unreadCount = 0;
		}
	}

	/** Cancels the notifications the SDK and the app posted. */
	public static void clearNotifications() {
		if (INSTANCE.context != null) {
			((NotificationManager) INSTANCE.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}

	private Map<String, Conversation> conversations(String account) {
		Map<String, Conversation> map = accounts.get(account);
		if (map == null) {
			map = new LinkedHashMap<String, Conversation>();
			accounts.put(account, map);
		}
		return map;
	}

	private Conversation conversation(String account, ConversationType type, String targetId, boolean create) {
		String key = type + "/" + targetId;
		Conversation conversation = conversations(account).get(key);
		if (conversation == null && create) {
			conversation = new Conversation(type, targetId);
			conversations(account).put(key, conversation);
		}
		return conversation;
	}
}
