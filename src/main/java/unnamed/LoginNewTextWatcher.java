/*
 * Turns the login button on or off after every edit of the code field, depending on whether its
 * text is empty, so it follows typing and deleting alike.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

/**
 * Watches the login screen's code field: the login button works only while a code is typed.
 */
public class LoginNewTextWatcher implements TextWatcher {
	private LoginNewActivity activity;

	public LoginNewTextWatcher(LoginNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		LoginNewActivity.getLoginButton(activity).setEnabled(!StringUtil.isEmpty(s.toString()));
	}
}
