/*
 * Shows the system message list for target id "5" by giving SystemMessageFragment a conversation
 * built by system.
 */
package unnamed;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

/**
 * 编辑精选: the messages of the editors' system account ("5").
 */
public class EditorChoiceFragment extends SystemMessageFragment {

	public EditorChoiceFragment() {
		super(system("5"));
	}

	/**
	 * Builds a SYSTEM conversation for a target id; it is package-visible so other system message
	 * fragments use it too.
	 */
	static UIConversation system(String targetId) {
		UIConversation conversation = new UIConversation();
		conversation.setConversationType(RongIMClient.ConversationType.SYSTEM);
		conversation.setTargetId(targetId);
		return conversation;
	}
}
