// Stand-in for the OpenIM SDK: told of every message that reaches the signed-in account.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWPushListener {

	void onPushMessage(IYWContact contact, YWMessage message);

	/** Group messages; the stand-in has no groups, so it never calls this. */
	void onPushMessage(YWTribe tribe, YWMessage message);
}
