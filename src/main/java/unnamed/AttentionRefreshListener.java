/*
 * Forwards the list's pull gestures to the follow screen's refresh and keeps no state of its own.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.set.AttentionActivity;

/**
 * A pull down reloads the follow list from its first page; a pull up loads the next page.
 */
public class AttentionRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private final AttentionActivity activity;

	public AttentionRefreshListener(AttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// The direction flag goes to refresh unchanged; the paging is decided there.
		activity.refresh(down);
	}
}
