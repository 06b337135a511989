/*
 * call ignores its arguments: it shows a success toast, then has
 * UserShareListActivity.loadUserInfo fetch the user again for the activity.
 */
package unnamed;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * After a new avatar is uploaded the page loads the user's info again, which shows it.
 */
public class UploadCallback extends ActionCallback {
	private UserShareListActivity activity;

	public UploadCallback(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Object... args) {
		UiUtil.showToast("头像修改成功");
		UserShareListActivity.loadUserInfo(activity);
	}
}
