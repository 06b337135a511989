/*
 * Runs when the delete dialog's confirm is tapped. It closes the dialog, shows the screen's
 * loading helper and asks the server to delete the comment for the item and type in the screen's
 * intent. On resCode 0 the row at the position captured at construction is removed, then the new
 * count is shown and broadcast; any other resCode goes to onError.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * 删除评论: deletes the user's comment on the server, then drops its row.
 */
public class CommentDeleteClickListener implements View.OnClickListener {
	private TodayPostCommentActivity activity;
	private Dialog dialog;
	private JSONObject comment;
	private int position;

	public CommentDeleteClickListener(TodayPostCommentActivity activity, Dialog dialog, JSONObject comment, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.comment = comment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		final LoadingHelper loading = TodayPostCommentActivity.getLoadingHelper(activity);
		loading.show(activity);
		Intent item = activity.getIntent();
		// itemCode and type come from the activity's intent, read as -1 and 0 when absent.
		DoctorApi.deleteComment(activity, comment.optInt("id"), item.getIntExtra("itemCode", -1), UserApi.userId,
				item.getIntExtra("type", 0), new JsonResponseCallback(activity) {
					@Override
					public void onSuccess(Response response, JSONObject result) {
						int resCode = result.optInt("resCode");
						if (resCode == 0) {
							// remove comes before showCount, which reads the adapter's count after
							// the removal.
							TodayPostCommentActivity.getListAdapter(activity).remove(position);
							CommentListCallback.showCount(activity);
						} else {
							onError(resCode, result.optString("resMsg"));
						}
					}

					@Override
					public void onFinish() {
						// Dismisses the loading helper shown in onClick.
						loading.dismiss();
					}
				});
	}
}
