package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * Pulling the comment list reloads it whole.
 */
public class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private TodayPostCommentActivity activity;

	public CommentRefreshListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(false);
	}
}
