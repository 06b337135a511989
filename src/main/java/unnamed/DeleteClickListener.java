/*
 * Handles the confirm tap of a record delete prompt. It closes the prompt, covers the screen with
 * a loading view and asks ClinicApi to delete activity.recordId. An anonymous JsonResponseCallback
 * then reads the JSON reply and either closes the view or reports the error.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * The delete dialog's confirm button of the record view: deletes the record on the server and
 * closes the view with RESULT_OK, so the record list reloads.
 */
public class DeleteClickListener implements View.OnClickListener {
	private RecordViewActivity activity;
	private Dialog dialog;

	public DeleteClickListener(RecordViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closing the prompt first removes its button while the request runs.
		dialog.dismiss();
		RecordViewActivity.getLoadingHelper(activity).show(activity, false);
		ClinicApi.deleteRecord(activity, activity.recordId, new JsonResponseCallback(activity) {
			@Override
			public void onSuccess(Response response, JSONObject result) {
				// resCode 0 means success. Any other code, for example 3, goes with resMsg to
				// onError, so a server refusal takes the same path as other errors.
				if (result.optInt("resCode") == 0) {
					UiUtil.showToast("删除病历成功");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					onError(result.optInt("resCode"), result.optString("resMsg"));
				}
			}

			@Override
			public void onFinally() {
				// Ends the loading view that onClick opened before the request.
				RecordViewActivity.getLoadingHelper(activity).dismiss();
			}
		});
	}
}
