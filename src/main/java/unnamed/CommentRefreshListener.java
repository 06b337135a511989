/*
 * Reloads the whole comment list through refresh(false) for a pull in either direction.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * Pulling the comment list reloads it whole.
 */
public class CommentRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private TodayPostCommentActivity activity;

	public CommentRefreshListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(false);
	}
}
