// Stand-in for the OpenIM SDK: its conversation model under the name its build gives it; h() is the conversation with its contact.
package unnamed;

public abstract class ge {

	public abstract ConversationWrapper h();
}
