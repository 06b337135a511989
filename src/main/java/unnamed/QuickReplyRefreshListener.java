/*
 * Connects the pull-to-refresh list of quick replies to the activity. Every pull, down or up,
 * calls refresh(false), so the pull direction is ignored.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;

/**
 * Pulling the quick replies down loads them again.
 */
public class QuickReplyRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private RecordQuickReplyListActivity activity;

	public QuickReplyRefreshListener(RecordQuickReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(false);
	}
}
