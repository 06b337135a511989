/*
 * Enables the set-password screen's button only while the trimmed password fits the allowed
 * length, rechecking after every edit and switching the button's background to match.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.AddPwdActivity;

/**
 * Watches the password field of the set-password screen: its button works only while the
 * password is 6 to 16 characters long.
 */
public class AddPwdTextWatcher implements TextWatcher {
	private AddPwdActivity activity;

	public AddPwdTextWatcher(AddPwdActivity activity) {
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
		// Trimmed first, so spaces typed around the password don't count; e.g. "  abc12 " trims to
		// five characters and leaves the button off.
		boolean enabled = StringUtil.isLengthBetween(s.toString().trim(), 6, 16);
		Button button = AddPwdActivity.getEditButton(activity);
		button.setEnabled(enabled);
		// The drawable follows the enabled flag so that a disabled button also looks disabled.
		button.setBackgroundResource(enabled ? R.drawable.btn_0ec5ba_backgrund_coner : R.drawable.btn_disable_sty);
	}
}
