/*
 * Handles the comment list reply for TodayPostCommentActivity. The comments replace the adapter's
 * rows, then showCount updates the empty hint and broadcasts the new count under ACTION. onFinish
 * stops the pull refresh and dismisses the loading helper whatever the reply was. showCount is
 * also called after a delete, and isNewsComment lets receivers pick out the broadcasts for one
 * item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import org.json.JSONObject;

/**
 * 评论列表加载: shows the loaded comments and tells the other screens the item's new comment count.
 */
public class CommentListCallback extends BasePresenter {
	/** Sent with the commented item's extras (itemCode, type, position) and its comment "count". */
	public static final String ACTION = "COMMENT_CHANGE_BROADCAST_BROADCASTRECEIVER";
	private TodayPostCommentActivity activity;

	public CommentListCallback(Context context, TodayPostCommentActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		TodayPostCommentActivity.getListAdapter(activity).setList(result.optJSONArray("commentList"));
		showCount(activity);
	}

	@Override
	public void onFinish(String api) {
		activity.stopRefresh();
		TodayPostCommentActivity.getLoadingHelper(activity).dismiss();
	}

	/**
	 * After the list changed: the empty hint follows it and the count goes out to the screens
	 * showing the item.
	 */
	static void showCount(TodayPostCommentActivity activity) {
		// The count is the number of rows now in the adapter; 0, for instance after the last
		// comment is deleted, shows comment_nothing_iv.
		int count = TodayPostCommentActivity.getListAdapter(activity).getCount();
		activity.findViewById(R.id.comment_nothing_iv).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		// The extras the screen was opened with are reused, so receivers can match the item
		// without this method knowing which one it is.
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putInt("count", count);
		DorvavanPatientBroadcastReceiver.sendActionBroadcast(activity, ACTION, bundle);
	}

	/**
	 * Whether a count broadcast is about the article or picture set itemCode (comment type 0).
	 */
	static boolean isNewsComment(Intent intent, int itemCode) {
		// A broadcast without type counts as type 0, and one without itemCode reads -1, which only
		// matches an itemCode of -1.
		return intent.getIntExtra("type", 0) == 0 && intent.getIntExtra("itemCode", -1) == itemCode;
	}
}
