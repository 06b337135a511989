/*
 * On a successful send, toasts, sets result code 8 and closes ReplyActivity. onFinish dismisses
 * its loading dialog.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ReplyActivity;

import org.json.JSONObject;

/**
 * The quick reply sent through the server: the form closes with 8, as after an IM send.
 */
public class ReplySendCallback extends BasePresenter {
	private ReplyActivity activity;

	public ReplySendCallback(Context context, ReplyActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.showToast("发送成功");
		// Android hands this code to the calling screen's onActivityResult.
		activity.setResult(8);
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		ReplyActivity.getLoadingHelper(activity).dismiss();
	}
}
