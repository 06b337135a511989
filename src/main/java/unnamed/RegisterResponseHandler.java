/*
 * Handles the answer to the register request. resCode 0 is success; anything else goes to onError
 * with the server message. On success a toast shows and, when finish is set, result 79 with the
 * stored mobile is set before the screen closes. onFinish always dismisses the loading helper that
 * the submit click showed.
 */
package unnamed;

import android.content.Intent;

import com.dorvavan.uetogether.activity.user.RegisterActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Takes the reply of registering: once the account exists, the screen (if told to close) hands
 * the mobile back to the login screen (result 79) and closes.
 */
public class RegisterResponseHandler extends JsonResponseCallback {
	private RegisterActivity activity;
	private boolean finish;

	public RegisterResponseHandler(RegisterActivity activity, boolean finish) {
		super(activity);
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		int resCode = result.optInt("resCode");
		if (resCode != 0) {
			onError(resCode, result.optString("resMsg"));
			return;
		}
		UiUtil.toast("注册成功");
		if (finish) {
			// The mobile is the one stored by the submit click, not read again from the field.
			activity.setResult(79, new Intent().putExtra("mobile", RegisterActivity.getMobile(activity)));
			activity.finish();
		}
	}

	@Override
	public void onFinish() {
		RegisterActivity.getHelper(activity).dismiss();
	}
}
