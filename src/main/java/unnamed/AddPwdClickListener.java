/*
 * Back closes the screen. Save trims the typed password, shows the screen's loading helper and
 * sends the LoginChecker-encrypted password through UserApi.addPwd. The screen's presenter closes
 * the helper when the call finishes.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.AddPwdActivity;

/**
 * Clicks of the set-password screen: back, or save the password typed as the user's login
 * password.
 */
public class AddPwdClickListener implements View.OnClickListener {
	private AddPwdActivity activity;

	public AddPwdClickListener(AddPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			activity.finish();
			break;
		case R.id.edit_btn:
			String pwd = AddPwdActivity.getPwdEditText(activity).getText().toString().trim();
			AddPwdActivity.getHelper(activity).show(activity, false);
			// Only the encrypted form is sent, never the typed text itself.
			UserApi.addPwd(activity, LoginChecker.encryptPassword(pwd), AddPwdActivity.getPresenter(activity));
			break;
		default:
			break;
		}
	}
}
