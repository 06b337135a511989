/*
 * Runs once the suggestion is saved: shows a toast, then sets RESULT_OK before finishing, since a
 * result set after finish would not reach the caller.
 */
package unnamed;

import android.app.Activity;

import com.dorvavan.uetogether.activity.record.SuggestActivity;

/**
 * Called when the suggestion is saved: closes the screen with RESULT_OK so the record view reloads.
 */
public class SuggestCallback extends ActionCallback {
	private SuggestActivity activity;

	public SuggestCallback(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... args) {
		UiUtil.showToast("提交成功");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
