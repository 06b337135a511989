/*
 * Handles the answer to deleting a quick reply: a success shows a toast and reloads the list.
 * onFinish dismisses the loading helper that the long press showed, whether or not the deletion
 * went through.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;

import org.json.JSONObject;

/**
 * Takes the reply to a quick reply's deletion: the list loads again.
 */
public class QuickReplyPresenter extends BasePresenter {
	private RecordQuickReplyListActivity activity;

	public QuickReplyPresenter(Context context, RecordQuickReplyListActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.showToast("删除成功");
		activity.refresh(false);
	}

	@Override
	public void onFinish(String api) {
		RecordQuickReplyListActivity.getLoadingHelper(activity).dismiss();
	}
}
