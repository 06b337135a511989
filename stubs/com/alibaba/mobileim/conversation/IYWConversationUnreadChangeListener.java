// Stand-in for the OpenIM SDK: told whenever the account's total unread count changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {

	void onUnreadChange();
}
