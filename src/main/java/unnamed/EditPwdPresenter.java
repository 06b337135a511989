/*
 * Takes the reply of UserApi.editPwd: a success toasts and closes the screen, and onFinish
 * dismisses the loading helper that the click listener showed.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.user.EditPwdActivity;

import org.json.JSONObject;

/**
 * Takes the reply of changing the password: once the server has the new one, the screen closes;
 * a wrong old password shows the server's message.
 */
public class EditPwdPresenter extends BasePresenter {
	private EditPwdActivity activity;

	public EditPwdPresenter(Context context, EditPwdActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.toast("修改密码成功");
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		// This is the same helper that EditPwdClickListener showed before sending the request.
		EditPwdActivity.getHelper(activity).dismiss();
	}
}
