/*
 * Wraps content in IM message objects. A text message puts the string in a new body as its
 * content, while a custom message takes a body the caller has already filled.
 */
package unnamed;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;

/**
 * Builds IM messages for ImChatManager.
 */
public class MessageFactory {

	public static YWMessage createCustomMessage(YWMessageBody body) {
		return new YWMessage(YWMessageType.CUSTOM, body);
	}

	public static YWMessage createTextMessage(String text) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(text);
		return new YWMessage(YWMessageType.TEXT, body);
	}
}
