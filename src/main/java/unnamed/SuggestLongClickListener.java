/*
 * Checks the suggestion's creator against the logged-in user id, then opens a confirm dialog whose
 * delete view sends the delete request. On resCode 0 the record view refreshes; other codes go to
 * the callback's onError with the server's message.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Long press on a suggestion of the record view: its author may delete it (a comment of type 2
 * on the course); the view then reloads. Others' suggestions take no long press.
 */
public class SuggestLongClickListener implements View.OnLongClickListener {
	private RecordViewActivity activity;
	private JSONObject suggest;
	private int courseId;

	public SuggestLongClickListener(RecordViewActivity activity, JSONObject suggest, int courseId) {
		this.activity = activity;
		this.suggest = suggest;
		this.courseId = courseId;
	}

	@Override
	public boolean onLongClick(View v) {
		if (suggest.optInt("creator") != AppConstants.userId) {
			// Returning false leaves the long press unconsumed, so no dialog opens for another
			// user's suggestion.
			return false;
		}
		final Dialog dialog = ConfirmDialogHelper.createDialog(activity, "确定删除该建议？");
		dialog.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the request goes out, so it is gone whether the delete
				// succeeds or fails.
				dialog.dismiss();
				// Arguments are the suggestion id, its course, the acting user and type 2.
				DoctorApi.deleteComment(activity, suggest.optInt("id"), courseId, AppConstants.userId, 2,
						new JsonResponseCallback(activity) {
							@Override
							public void onSuccess(Response response, JSONObject result) {
								if (result.optInt("resCode") == 0) {
									activity.refresh(true);
								} else {
									onError(result.optInt("resCode"), result.optString("resMsg"));
								}
							}
						});
			}
		});
		// Returning true consumes the long press so no normal click follows it.
		return true;
	}
}
