/*
 * Passes every successful reply, whatever its api, unchanged to UserShareListActivity.showUserData
 * together with the activity it was built for.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

import org.json.JSONObject;

/**
 * The user's info for his page's header.
 */
public class UserInfoLoadCallback extends BasePresenter {
	private UserShareListActivity activity;

	public UserInfoLoadCallback(Context context, UserShareListActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UserShareListActivity.showUserData(activity, result);
	}
}
