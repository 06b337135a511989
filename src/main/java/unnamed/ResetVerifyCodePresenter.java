/*
 * Handles the reply to the reset submission. Success toasts and reads the trimmed mobile again
 * from its field. It returns that mobile in the result intent under "mobile" with code 79, then
 * finishes. onFinish dismisses the loading dialog shown by the submit click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

import org.json.JSONObject;

/**
 * Takes the reply of resetting the password with the code: once the server has the new one, the
 * mobile goes back to the login screen (result 79) and the screen closes.
 */
public class ResetVerifyCodePresenter extends BasePresenter {
	private ResetPwdActivity activity;

	public ResetVerifyCodePresenter(Context context, ResetPwdActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("密码重置成功");
		String mobile = ResetPwdActivity.getMobileEditText(activity).getText().toString().trim();
		activity.setResult(79, new Intent().putExtra("mobile", mobile));
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		ResetPwdActivity.getHelper(activity).dismiss();
	}
}
