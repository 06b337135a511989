/*
 * Handles the answer to loading the quick-reply list. On success the replyList array replaces the
 * adapter's list. In onFinish, which runs whether or not the load worked, the pull refresh is
 * ended; the loading dialog is dismissed as well when this load had shown it.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;

import org.json.JSONObject;

/**
 * Takes the user's quick replies and lists them; the pull or the loading dialog ends.
 */
public class QuickReplyLoadCallback extends BasePresenter {
	private RecordQuickReplyListActivity activity;
	/**
	 * Must match whether the caller showed the loading dialog, since onFinish dismisses the dialog
	 * only when this is true.
	 */
	private boolean showLoading;

	public QuickReplyLoadCallback(Context context, RecordQuickReplyListActivity activity, boolean showLoading) {
		super(context);
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		RecordQuickReplyListActivity.getAdapter(activity).setList(result.optJSONArray("replyList"));
	}

	@Override
	public void onFinish(String api) {
		if (showLoading) {
			RecordQuickReplyListActivity.getLoadingHelper(activity).dismiss();
		}
		activity.finishRefresh();
	}
}
