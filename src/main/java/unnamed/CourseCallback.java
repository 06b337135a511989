/*
 * A BasePresenter for every request of CourseAddActivity, telling replies apart by api name. Every
 * reply except an upload dismisses the activity's loading helper first. Errors also dismiss it
 * before the parent's error handling runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.CourseAddActivity;

import org.json.JSONObject;

/**
 * Takes the replies of the course screen: the title options, the course being edited (handed to
 * the item listener), each uploaded picture (kept, then saving goes on with the next one), and a
 * saved or deleted course, which closes the screen with RESULT_OK so the record view reloads.
 */
public class CourseCallback extends BasePresenter {
	private CourseAddActivity activity;
	private ActionCallback itemListener;

	public CourseCallback(Context context, CourseAddActivity activity, ActionCallback itemListener) {
		super(context);
		this.activity = activity;
		this.itemListener = itemListener;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.UPLOAD.equals(api)) {
			activity.picUrls.put(result.optJSONObject("pic"));
			// Clicking save again lets the activity's save step take the next picture or send the
			// course. The early return skips the dismiss, so the loading helper stays up while
			// saving goes on.
			activity.onClick(activity.findViewById(R.id.save_tv));
			return;
		}
		CourseAddActivity.getLoadingHelper(activity).dismiss();
		if (UserApi.COURSE_TITLES.equals(api)) {
			CourseAddActivity.applyTags(activity, result.optJSONArray("titleList"));
		} else if (UserApi.COURSE_DETAIL.equals(api)) {
			itemListener.call(result);
		} else {
			// Any api not matched above, which covers the save and delete replies, ends the
			// screen.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		CourseAddActivity.getLoadingHelper(activity).dismiss();
		super.onError(api, resCode, resMsg);
	}
}
