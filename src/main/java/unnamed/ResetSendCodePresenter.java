/*
 * Handles the reply to the reset-code request. Success toasts and posts the activity's
 * countdownRunnable, which keeps the button disabled while it counts. An error lets the parent
 * report it, then re-enables the send button that the click had disabled.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

import org.json.JSONObject;

/**
 * Takes the reply of the reset code request: once sent, the send button counts down; if not
 * (e.g. the mobile is not registered), it can be pressed again.
 */
public class ResetSendCodePresenter extends BasePresenter {
	private ResetPwdActivity activity;

	public ResetSendCodePresenter(Context context, ResetPwdActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("验证码已发送");
		ResetPwdActivity.getHandler(activity).post(activity.countdownRunnable);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		ResetPwdActivity.getSendCodeButton(activity).setEnabled(true);
	}
}
