/*
 * Receives the profile editor's API replies. Every reply first updates the stored user. The api
 * name then decides between showing the new avatar and closing the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.dorvavan.uetogether.activity.set.PersonEditActivity;

import org.json.JSONObject;

/**
 * Takes the profile editor's replies, each the user as now stored: a new avatar is shown; saved
 * details close the screen.
 */
public class PersonEditCallback extends BasePresenter {
	private final PersonEditActivity activity;

	public PersonEditCallback(Context context, PersonEditActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UserInfoHolder.update(result);
		// Any api other than USER_HEAD counts as a save of the details.
		if (api.equals(UserApi.USER_HEAD)) {
			// The load listener reveals the avatar ring only after the image has loaded.
			activity.imageLoader.displayImage(result.optString("logoLink"), activity.headImageView, activity.displayOptions,
					PersonEditActivity.getLoadListener(activity));
		} else {
			UiUtil.showToast("保存成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish(null);
		}
	}

	@Override
	public void onFinish(String api) {
		// Dismisses the screen's API client once the request finishes.
		PersonEditActivity.getApiClient(activity).dismiss();
	}
}
