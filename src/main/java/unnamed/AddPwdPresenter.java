/*
 * On success it shows a toast and closes the screen. onFinish dismisses the loading helper that
 * the save click showed.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.AddPwdActivity;

import org.json.JSONObject;

/**
 * Takes the reply of setting the login password: once the server has it, the screen closes.
 */
public class AddPwdPresenter extends BasePresenter {
	private AddPwdActivity activity;

	public AddPwdPresenter(Context context, AddPwdActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("设置密码成功");
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		AddPwdActivity.getHelper(activity).dismiss();
	}
}
