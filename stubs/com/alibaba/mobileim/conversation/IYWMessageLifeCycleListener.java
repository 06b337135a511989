// Stand-in for the OpenIM SDK: sees each message before it is sent (null drops it, another message replaces it) and after.
package com.alibaba.mobileim.conversation;

public interface IYWMessageLifeCycleListener {

	YWMessage onMessageLifeBeforeSend(YWConversation conversation, YWMessage message);

	void onMessageLifeFinishSend(YWMessage message, YWMessageType.SendState state);
}
