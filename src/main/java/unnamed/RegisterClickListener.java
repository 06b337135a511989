/*
 * Dispatches register-screen clicks by view id. Sending a code requires the send flag and a valid
 * mobile; both the flag and the button are disabled before the request, so a second tap can't send
 * again. Submitting validates the form, stores the trimmed mobile and the encrypted password on
 * the activity, shows the loading helper and asks for the code to be verified. Registration itself
 * follows only from the verify presenter.
 */
package unnamed;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.RegisterActivity;

/**
 * Clicks of the register screen: send a register code to the mobile typed (not while the last
 * one counts down); submit the mobile, the code and the password typed twice, whose code is
 * verified first; open the service agreement; or go back.
 */
public class RegisterClickListener implements View.OnClickListener {
	private RegisterActivity activity;

	public RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Read once at the start because both the send path and the submit path use it.
		EditText mobileEditText = RegisterActivity.getMobileEditText(activity);
		switch (v.getId()) {
		case R.id.head_left_iv:
			activity.finish();
			break;
		case R.id.re_send_code_btn:
			if (RegisterActivity.isSendEnabled(activity) && StringUtil.checkMobile(mobileEditText, "请输入正确的手机号")) {
				// The flag and the button are disabled together. The send presenter turns both
				// back on after an error, and the countdown turns them back on when it ends.
				RegisterActivity.setSendEnabled(activity, false);
				RegisterActivity.getSendCodeButton(activity).setEnabled(false);
				UserApi.sendCode(activity, mobileEditText.getText().toString().trim(), UserApi.CODE_REGISTER,
						RegisterActivity.getPresenter1(activity));
			}
			break;
		case R.id.re_submit_btn:
			if (checkForm(mobileEditText, RegisterActivity.getVerifyCodeEditText(activity), RegisterActivity.getFirstPwdEditText(activity),
					RegisterActivity.getSecondPwdEditText(activity))) {
				String mobile = mobileEditText.getText().toString().trim();
				RegisterActivity.setMobile(activity, mobile);
				// Only the encrypted form of the first password is kept for the later register
				// call.
				RegisterActivity.setPassword(activity,
						LoginChecker.encryptPassword(RegisterActivity.getFirstPwdEditText(activity).getText().toString().trim()));
				// Dismissed by the verify presenter on an error, or by the register handler when
				// registration finishes.
				RegisterActivity.getHelper(activity).show(activity, false);
				UserApi.verifyCode(activity, mobile, RegisterActivity.getVerifyCodeEditText(activity).getText().toString().trim(),
						UserApi.CODE_REGISTER, RegisterActivity.getPresenter2(activity));
			}
			break;
		case R.id.re_agree_tv:
		// Both views open the same agreement page, shown full screen.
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

	/**
	 * Whether the form of the register and reset-password screens holds a mobile, a code and a
	 * password of 6 to 16 characters typed twice the same; the first field that doesn't shows why.
	 */
	static boolean checkForm(EditText mobile, EditText code, EditText firstPwd, EditText secondPwd) {
		// The checks stop at the first failing field, so only one error shows at a time. Example:
		// a valid mobile with an empty code shows the code tip and never looks at the passwords.
		if (!StringUtil.checkMobile(mobile, "请输入正确的手机号") || StringUtil.isEmptyWithTip(code, "请输入验证码")) {
			return false;
		}
		String pwd = firstPwd.getText().toString().trim();
		// The length is measured on the trimmed text, so surrounding spaces don't count toward the
		// 6 to 16 characters.
		if (!StringUtil.isLengthBetween(pwd, 6, 16)) {
			StringUtil.showError(firstPwd, Html.fromHtml(UiUtil.getResString(R.string.str_input_pwd_range_er)).toString());
			return false;
		}
		// Both passwords are trimmed before comparing, so "abc123 " and "abc123" match.
		if (!pwd.equals(secondPwd.getText().toString().trim())) {
			StringUtil.showError(secondPwd, "两次输入的密码不一致");
			return false;
		}
		return true;
	}
}
