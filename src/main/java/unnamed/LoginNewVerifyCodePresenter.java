/*
 * Handles the reply of the login code request. On success it toasts, sets the screen's countdown
 * to its limit and posts the screen's countdown runnable to start the one-second ticks. On error
 * the base handling runs and the send button, disabled by the click, is enabled again.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import org.json.JSONObject;

/**
 * Takes the reply of the login code request: once sent, the send button counts down; if not, it
 * can be pressed again.
 */
public class LoginNewVerifyCodePresenter extends BasePresenter {
	private LoginNewActivity activity;

	public LoginNewVerifyCodePresenter(Context context, LoginNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("验证码已发送");
		LoginNewActivity.setCountdown(activity, LoginNewActivity.getCountdownLimit(activity));
		LoginNewActivity.getHandler(activity).post(activity.countdownRunnable);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		LoginNewActivity.getSendCodeButton(activity).setEnabled(true);
	}
}
