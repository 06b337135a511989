/*
 * One click handler for the reset-password screen, switching on the view id, with the mobile field
 * read for every click. Sending a code disables the send button until ResetSendCodePresenter
 * either re-enables it or starts the countdown. Submitting checks the four fields with
 * RegisterClickListener.checkForm, shows the loading dialog and sends the request.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

/**
 * Clicks of the reset-password screen: send a reset code to the mobile typed; submit the mobile,
 * the code and the new password typed twice; or go back.
 */
public class ResetPwdClickListener implements View.OnClickListener {
	private ResetPwdActivity activity;

	public ResetPwdClickListener(ResetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText mobileEditText = ResetPwdActivity.getMobileEditText(activity);
		switch (v.getId()) {
		case R.id.head_left_iv:
			activity.finish();
			break;
		case R.id.re_send_code_btn:
			if (StringUtil.checkMobile(mobileEditText, "请输入正确的手机号")) {
				// The button is disabled before the request, so repeated taps cannot send several
				// codes at once.
				ResetPwdActivity.getSendCodeButton(activity).setEnabled(false);
				UserApi.sendCode(activity, mobileEditText.getText().toString().trim(), UserApi.CODE_RESET,
						ResetPwdActivity.getPresenter1(activity));
			}
			break;
		case R.id.re_submit_btn:
			EditText firstPwdEditText = ResetPwdActivity.getFirstPwdEditText(activity);
			EditText codeEditText = ResetPwdActivity.getVerifyCodeEditText(activity);
			if (RegisterClickListener.checkForm(mobileEditText, codeEditText, firstPwdEditText, ResetPwdActivity.getSecondPwdEditText(activity))) {
				ResetPwdActivity.getHelper(activity).show(activity, false);
				// Only the first password entry is sent, after LoginChecker.encryptPassword has
				// been applied to it.
				UserApi.resetPwd(activity, mobileEditText.getText().toString().trim(), codeEditText.getText().toString().trim(),
						LoginChecker.encryptPassword(firstPwdEditText.getText().toString().trim()), ResetPwdActivity.getPresenter2(activity));
			}
			break;
		default:
			break;
		}
	}
}
