/*
 * Logs out on the confirming button of a logout dialog. It closes the dialog first, then leaves
 * chat, drops the stored user and sets the four shared counters to 0 before broadcasting the user
 * change.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The confirmed logout: chat is left, the user's info and counters dropped, and the screens are
 * told that the user changed.
 */
public class LogoutClickListener implements View.OnClickListener {
	private final Activity activity;
	private final Dialog dialog;

	public LogoutClickListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ImChatManager.logout();
		UserInfoHolder.clear();
		AppConfig2.collectCount = AppConfig2.followCount = AppConfig2.myOrderCount = AppConfig2.taskCount = 0;
		// The broadcast goes last so receivers already find no user.
		BroadcastUtils.send(activity, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
	}
}
