/*
 * Second step of the register chain: a verified code calls doRegister, whose answer
 * RegisterResponseHandler handles.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.RegisterActivity;

import org.json.JSONObject;

/**
 * Takes the reply of verifying the register code: a right code goes on to register the account.
 */
public class RegisterVerifyCodePresenter extends BasePresenter {
	private RegisterActivity activity;

	public RegisterVerifyCodePresenter(Context context, RegisterActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		RegisterActivity.doRegister(activity);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		// On a failed check no register request follows, so the loading helper that the submit
		// showed is dismissed here.
		RegisterActivity.getHelper(activity).dismiss();
	}
}
