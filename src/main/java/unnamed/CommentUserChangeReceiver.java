/*
 * Reloads the comment list through refresh(false) on any broadcast it receives, whatever the
 * intent holds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * When the user logs in or out the comments are loaded again.
 */
public class CommentUserChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private TodayPostCommentActivity activity;

	public CommentUserChangeReceiver(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		activity.refresh(false);
	}
}
