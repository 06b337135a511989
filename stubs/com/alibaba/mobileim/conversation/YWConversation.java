// Stand-in for the OpenIM SDK: one account's conversation with one peer: its messages in memory and its unread count.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConversationWrapper;
import unnamed.ge;

public class YWConversation extends ge implements ConversationWrapper {

	private final IYWConversationService service;
	private final IYWContact contact;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	int unreadCount;

	YWConversation(IYWConversationService service, IYWContact contact) {
		this.service = service;
		this.contact = contact;
	}

	/** The peer's user id. */
	public String getConversationId() {
		return contact.getUserId();
	}

	public IYWContact getContact() {
		return contact;
	}

	@Override
	public ConversationWrapper h() {
		return this;
	}

	public List<YWMessage> getMessages() {
		return messages;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public MessageSender getMessageSender() {
		return new MessageSender();
	}

	public class MessageSender {

		/** Sends at once; the timeout is not used by the stand-in. */
		public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
			service.send(YWConversation.this, message, callback);
		}
	}
}
