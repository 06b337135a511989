/*
 * Handles the reply to posting a comment on TodayPostCommentActivity, and clears the screen's
 * submitting flag after every reply.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

import org.json.JSONObject;

/**
 * 发表评论的结果: on success the input is cleared and the list reloads (with the new comment);
 * either way another comment may be sent.
 */
public class CommentSubmitCallback extends BasePresenter {
	private TodayPostCommentActivity activity;

	public CommentSubmitCallback(Context context, TodayPostCommentActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		((TextView) activity.findViewById(R.id.comment_tv)).setText("");
		// The list is reloaded only on success, after the input has been cleared.
		activity.refresh(true);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		// The loading helper is dismissed here, before the base error handling runs.
		TodayPostCommentActivity.getLoadingHelper(activity).dismiss();
		super.onError(api, resCode, resMsg);
	}

	@Override
	public void onFinish(String api) {
		// Runs after success or error, so a failed post does not block the next one.
		TodayPostCommentActivity.setSubmitting(activity, false);
	}
}
