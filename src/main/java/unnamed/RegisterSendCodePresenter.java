/*
 * Handles the answer to the send-code request. A success shows a toast and posts the countdown
 * runnable, which keeps sending disabled. An error runs the base error handling, then turns the
 * flag and button back on that the click listener had turned off.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.RegisterActivity;

import org.json.JSONObject;

/**
 * Takes the reply of the register code request: once sent, the send button counts down; if not
 * (e.g. the mobile is registered already), it can be pressed again.
 */
public class RegisterSendCodePresenter extends BasePresenter {
	private RegisterActivity activity;

	public RegisterSendCodePresenter(Context context, RegisterActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("验证码已发送");
		RegisterActivity.getHandler(activity).post(activity.countdownRunnable);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		RegisterActivity.setSendEnabled(activity, true);
		RegisterActivity.getSendCodeButton(activity).setEnabled(true);
	}
}
