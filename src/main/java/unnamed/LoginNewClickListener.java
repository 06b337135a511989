/*
 * Dispatches each click of the code login screen by the view's id, reading the account field first
 * for the cases that need it. Sending a code stores the trimmed mobile, disables the send button
 * and calls the code request with the screen's second presenter. Logging in stores the mobile and
 * code, shows a loading dialog that can't be cancelled, and calls the login with the first
 * presenter.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

/**
 * Clicks of the login screen: send a login code to the mobile typed, log in with the mobile and
 * the code, open the service agreement, or go back.
 */
public class LoginNewClickListener implements View.OnClickListener {
	private LoginNewActivity activity;

	public LoginNewClickListener(LoginNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText accountEditText = LoginNewActivity.getAccountEditText(activity);
		switch (v.getId()) {
		case R.id.back_iv:
			activity.finish();
			break;
		case R.id.login_send_code_btn:
			if (StringUtil.checkMobile(accountEditText, "请输入正确的手机号")) {
				LoginNewActivity.setMobile(activity, accountEditText.getText().toString().trim());
				// Disabled before the request so it can't be pressed twice. The code presenter
				// turns it back on after an error, and the countdown does so once it ends.
				LoginNewActivity.getSendCodeButton(activity).setEnabled(false);
				UserApi.sendLoginCode(activity, LoginNewActivity.getMobile(activity), LoginNewActivity.getPresenter2(activity));
			}
			break;
		case R.id.login_btn:
			EditText pwdEditText = LoginNewActivity.getPwdEditText(activity);
			if (StringUtil.checkMobile(accountEditText, "请输入正确的手机号")
					&& !StringUtil.isEmptyWithTip(pwdEditText, "请输入验证码")) {
				// The mobile is stored again at login, so a number edited after the code was sent
				// is the one used to log in.
				LoginNewActivity.setMobile(activity, accountEditText.getText().toString().trim());
				LoginNewActivity.setVerifyCode(activity, pwdEditText.getText().toString().trim());
				LoginNewActivity.getHelper(activity).show(activity, false);
				UserApi.loginByCode(activity, LoginNewActivity.getMobile(activity), LoginNewActivity.getVerifyCode(activity),
						LoginNewActivity.getPresenter1(activity));
			}
			break;
		case R.id.re_MIP_RR_tv:
			Intent intent = new Intent(activity, ProtocolViewActivity.class);
			intent.putExtra("http_url", AppConstants.SERVER_PROTOCOL_URL);
			intent.putExtra("title", "健康家服务协议");
			intent.putExtra("full", true);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
