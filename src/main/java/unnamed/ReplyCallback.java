/*
 * After a quick reply is saved, toasts success, sets result code 5 for the calling screen and
 * closes the form.
 */
package unnamed;

import com.dorvavan.uetogether.activity.record.ReplyActivity;

/**
 * Called when the quick reply is saved: closes the form with 5, so the list loads again.
 */
public class ReplyCallback extends ActionCallback {
	private ReplyActivity activity;

	public ReplyCallback(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... args) {
		UiUtil.showToast("保存成功");
		activity.setResult(5);
		activity.finish();
	}
}
