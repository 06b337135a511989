/*
 * Extends the gesture reply handling: after the stored fields are updated, onSaved resets the
 * add-or-modify row's text for setting a new pattern.
 */
package unnamed;

import com.dorvavan.uetogether.activity.user.HandPwdManagerActivity;

/**
 * Takes the reply of clearing the gesture pattern from the gesture password settings screen: once
 * it is gone, the screen offers to set a new one.
 */
public class HandPwdResultCallback extends HandPwdCallback {
	private HandPwdManagerActivity activity;

	public HandPwdResultCallback(HandPwdManagerActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onSaved() {
		HandPwdManagerActivity.getAddOrModifyText(activity).setText("设置手势密码");
	}
}
