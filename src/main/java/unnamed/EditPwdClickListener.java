/*
 * Checks the change-password form in a fixed order and stops at the first failure, with an error
 * on that field. When every check passes, it stores the encrypted new password on the activity and
 * shows the loading helper. It then sends the encrypted old and new passwords to UserApi.editPwd,
 * whose reply goes to the activity's presenter.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.EditPwdActivity;

/**
 * Clicks of the change-password screen: back, or change the password after the old one, the new
 * one (6 to 16 characters) and the same again are typed.
 */
public class EditPwdClickListener implements View.OnClickListener {
	private EditPwdActivity activity;

	public EditPwdClickListener(EditPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_iv:
			activity.finish();
			break;
		case R.id.edit_btn:
			EditText oldPwdEditText = EditPwdActivity.getOldPwdEditText(activity);
			EditText firstPwdEditText = EditPwdActivity.getFirstPwdEditText(activity);
			EditText secondPwdEditText = EditPwdActivity.getSecondPwdEditText(activity);
			// Both new entries are trimmed before they are checked, so outer spaces count toward
			// neither the length nor the match; for example, " abcdef " passes as 6 characters.
			String pwd = firstPwdEditText.getText().toString().trim();
			if (StringUtil.isEmptyWithTip(oldPwdEditText, "请输入原密码")) {
				return;
			}
			if (!StringUtil.isLengthBetween(pwd, 6, 16)) {
				// The range message is an HTML string resource, turned into plain text for the
				// field's error.
				StringUtil.showError(firstPwdEditText, Html.fromHtml(UiUtil.getResString(R.string.str_input_pwd_range_er)).toString());
				return;
			}
			if (!pwd.equals(secondPwdEditText.getText().toString().trim())) {
				StringUtil.showError(secondPwdEditText, "两次输入的密码不一致");
				return;
			}
			// The encrypted new password is saved first and read back for the request, so the
			// activity holds exactly the value that was sent.
			EditPwdActivity.setPwd(activity, LoginChecker.encryptPassword(pwd));
			EditPwdActivity.getHelper(activity).show(activity, false);
			UserApi.editPwd(activity, LoginChecker.encryptPassword(oldPwdEditText.getText().toString().trim()),
					EditPwdActivity.getPwd(activity), EditPwdActivity.getPresenter(activity));
			break;
		default:
			break;
		}
	}
}
