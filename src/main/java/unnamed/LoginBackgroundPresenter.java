/*
 * After a successful code login, stores the user, signs in to chat with the reply's token,
 * broadcasts the user change and closes the login screen. Finish always closes the loading dialog.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import org.json.JSONObject;

/**
 * Takes the reply of the login: the user it carries is stored and signed in to the chat, the
 * screens are told the user changed, and the login screen closes back to where it was opened.
 */
public class LoginBackgroundPresenter extends BasePresenter {
	private LoginNewActivity activity;

	public LoginBackgroundPresenter(Context context, LoginNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UserInfoHolder.update(result);
		ImChatManager.login2(String.valueOf(AppConstants.userId), result.optString("token"));
		BroadcastUtils.send(activity, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
		// Closing here rather than in onFinish keeps the screen open after an error, so the user
		// can try again.
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		LoginNewActivity.getHelper(activity).dismiss();
	}
}
