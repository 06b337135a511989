/*
 * A list reply hands "serviceList" to the activity, and any other success reloads through
 * loadData(false); onFinish closes the activity's helper for every api.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.WorkroomActivity;

import org.json.JSONObject;

/**
 * Takes the workroom's replies: the list is drawn; after a switch the list reloads.
 */
public class WorkroomPresenter extends BasePresenter {
	private WorkroomActivity activity;

	public WorkroomPresenter(Context context, WorkroomActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.WORKROOM_LIST.equals(api)) {
			// optJSONArray gives null when "serviceList" is missing or is not an array.
			WorkroomActivity.onServicesLoaded(activity, result.optJSONArray("serviceList"));
		} else {
			activity.loadData(false);
		}
	}

	@Override
	public void onFinish(String api) {
		activity.helper.dismiss();
	}
}
