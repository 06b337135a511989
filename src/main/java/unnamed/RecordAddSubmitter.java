/*
 * Dispatches the record form's server answers by api name. DEPARTMENTS fills the form's department
 * list. UPLOAD adds the returned picture to picList. Any other api is the save itself. Errors from
 * any of these calls close the loading dialog before the base error handling runs.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.RecordAddActivity;

import org.json.JSONObject;

/**
 * Takes the replies of the record form: the departments to choose from, each uploaded photo (kept
 * in the form's picList, then saving goes on with the next one), and the saved record, which is
 * handed to the save callback.
 */
public class RecordAddSubmitter extends BasePresenter {
	private RecordAddActivity activity;
	private ActionCallback savedCallback;

	public RecordAddSubmitter(Context context, RecordAddActivity activity, ActionCallback savedCallback) {
		super(context);
		this.activity = activity;
		this.savedCallback = savedCallback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.DEPARTMENTS.equals(api)) {
			activity.departments = result.optJSONArray("departments");
		} else if (UserApi.UPLOAD.equals(api)) {
			activity.picList.put(result.optJSONObject("pic"));
			// Running the save button's click handler again continues the save, now with this
			// picture in the form's state. Each upload answer therefore drives the next step.
			activity.onClick(activity.findViewById(R.id.save_tv));
		} else {
			RecordAddActivity.getLoadingHelper(activity).dismiss();
			// The saved result goes to savedCallback, for example RecordAddCallback, which closes
			// the form.
			savedCallback.call(result);
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		RecordAddActivity.getLoadingHelper(activity).dismiss();
		super.onError(api, resCode, resMsg);
	}
}
