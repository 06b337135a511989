package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The confirmed logout: chat is left, the user's info dropped, and the screens are told that the
 * user changed.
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
		BroadcastUtils.send(activity, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
	}
}
