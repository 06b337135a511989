// Stand-in for the OpenIM SDK: an account's conversations in memory; sends run the life-cycle listener and reach the peer's kit in this process, deliveries reach the push and unread listeners.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

import unnamed.ge;

public class IYWConversationService {

	private final YWIMKit kit;
	private final List<YWConversation> conversations = new ArrayList<YWConversation>();
	private final List<IYWConversationUnreadChangeListener> unreadListeners = new ArrayList<IYWConversationUnreadChangeListener>();
	private final List<IYWPushListener> pushListeners = new ArrayList<IYWPushListener>();
	private IYWMessageLifeCycleListener lifeCycleListener;

	public IYWConversationService(YWIMKit kit) {
		this.kit = kit;
	}

	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		unreadListeners.add(listener);
	}

	public void addPushListener(IYWPushListener listener) {
		pushListeners.add(listener);
	}

	public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener) {
		lifeCycleListener = listener;
	}

	/** The service creates the conversations itself. */
	public IYWConversationService getConversationCreater() {
		return this;
	}

	public YWConversation createConversationIfNotExist(IYWContact contact) {
		YWConversation conversation = getConversation(contact.getUserId());
		if (conversation == null) {
			conversation = new YWConversation(this, contact);
			conversations.add(conversation);
		}
		return conversation;
	}

	public YWConversation getConversation(String conversationId) {
		for (YWConversation conversation : conversations) {
			if (conversation.getConversationId().equals(conversationId)) {
				return conversation;
			}
		}
		return null;
	}

	public List<YWConversation> getConversations() {
		return conversations;
	}

	public void markReaded(ge model) {
		YWConversation conversation = (YWConversation) model;
		if (conversation.unreadCount > 0) {
			conversation.unreadCount = 0;
			fireUnreadChange();
		}
	}

	public int getUnreadCount() {
		int count = 0;
		for (YWConversation conversation : conversations) {
			count += conversation.unreadCount;
		}
		return count;
	}

	void send(YWConversation conversation, YWMessage message, IWxCallback callback) {
		if (lifeCycleListener != null) {
			YWMessage original = message;
			message = lifeCycleListener.onMessageLifeBeforeSend(conversation, message);
			if (message == null) {
				lifeCycleListener.onMessageLifeFinishSend(original, YWMessageType.SendState.FAILED);
				return;
			}
		}
		message.setAuthorUserId(kit.getUserId());
		if (!message.isTransparent()) {
			conversation.getMessages().add(message);
		}
		if (!message.getIsLocal()) {
			// Delivery reaches only a kit made in this process. With none, the message is dropped
			// yet still reported SENT, whereas the OpenIM SDK delivers it through its server.
			YWIMKit peer = YWIMKit.find(conversation.getContact().getUserId());
			if (peer != null) {
				peer.getConversationService().receive(new IYWContact(kit.getUserId(), kit.getAppKey()), message);
			}
		}
		if (lifeCycleListener != null) {
			lifeCycleListener.onMessageLifeFinishSend(message, YWMessageType.SendState.SENT);
		}
		if (callback != null) {
			callback.onSuccess(message);
		}
	}

	/** Stores a delivered message as unread; listeners and the notification hear of it only while signed in. */
	private void receive(IYWContact from, YWMessage message) {
		YWConversation conversation = createConversationIfNotExist(from);
		if (!message.isTransparent()) {
			conversation.getMessages().add(message);
			conversation.unreadCount++;
		}
		if (!kit.isLoggedIn()) {
			return;
		}
		for (IYWPushListener listener : new ArrayList<IYWPushListener>(pushListeners)) {
			listener.onPushMessage(from, message);
		}
		if (!message.isTransparent()) {
			fireUnreadChange();
			kit.notifyMessage(conversation, message);
		}
	}

	private void fireUnreadChange() {
		for (IYWConversationUnreadChangeListener listener : new ArrayList<IYWConversationUnreadChangeListener>(unreadListeners)) {
			listener.onUnreadChange();
		}
	}
}
