/*
 * Turns the numeric id into text (42 becomes "42") and hands it to ImChatManager.openChat.
 */
package unnamed;

import android.app.Activity;

/**
 * Messages a clinic: opens the chat with the user (the clinic's assistant) of the id given.
 */
public class ImMessageHelper {

	public static void openMessages(Activity activity, int userId) {
		ImChatManager.openChat(activity, String.valueOf(userId));
	}
}
