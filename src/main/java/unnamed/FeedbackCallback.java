/*
 * On success of the feedback request, thanks the user and closes FeedbackActivity; onFinish
 * dismisses what the activity's getApiClient returns.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.FeedbackActivity;

import org.json.JSONObject;

/**
 * Takes the reply to the feedback sent: thanks and closes the screen.
 */
public class FeedbackCallback extends BasePresenter {
	private final FeedbackActivity activity;

	public FeedbackCallback(Context context, FeedbackActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.showToast("感谢您的反馈");
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		FeedbackActivity.getApiClient(activity).dismiss();
	}
}
