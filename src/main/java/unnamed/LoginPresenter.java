/*
 * On a successful password or third-party login, stores the user, signs in to chat with the
 * reply's token and broadcasts the user change. Unlike the code login, it doesn't close its screen
 * itself; LoginUserChangeReceiver does that on the broadcast. Finish closes the loading dialog.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.LoginActivity;

import org.json.JSONObject;

/**
 * Takes the reply of a password or third-party login: the user it carries is stored and signed
 * in to the chat, and the screens are told the user changed (the login screen then closes).
 */
public class LoginPresenter extends BasePresenter {
	private LoginActivity activity;

	public LoginPresenter(Context context, LoginActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UserInfoHolder.update(result);
		ImChatManager.login2(String.valueOf(AppConstants.userId), result.optString("token"));
		BroadcastUtils.send(activity, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
	}

	@Override
	public void onFinish(String api) {
		LoginActivity.getHelper(activity).dismiss();
	}
}
