/*
 * Ends the add-record flow once a save succeeds: it shows a toast, sets RESULT_OK and closes the
 * form. Any arguments passed to onResult are ignored.
 */
package unnamed;

import android.app.Activity;

import com.dorvavan.uetogether.activity.record.RecordAddActivity;

/**
 * Called when the record form is saved: closes the form with RESULT_OK so the screen that opened
 * it reloads.
 */
public class RecordAddCallback extends ActionCallback {
	private RecordAddActivity activity;

	public RecordAddCallback(RecordAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... args) {
		UiUtil.showToast("保存成功");
		// The result is set before finish so that it reaches the screen that opened the form.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
