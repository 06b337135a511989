/*
 * Handles pulls for patient screens. The Me page gets a user refresh. Every other
 * PatientBaseActivity gets reload with the pull direction, where down means starting again from
 * the first page.
 */
package unnamed;

import android.view.View;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.fragment.MyselfActivity;

/**
 * A pull down reloads the screen from the first page (loadData(true)); a pull up loads the next
 * page (loadData(false)). The Me page has no pages: a pull reloads the user's state.
 */
public class RefreshListener<V extends View> extends PullToRefreshBase.PullListener<V> {
	private PatientBaseActivity activity;

	public RefreshListener(PatientBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// This check comes first because the Me page has no paged data to reload.
		if (activity instanceof MyselfActivity) {
			MyselfActivity.refreshUser((MyselfActivity) activity);
			return;
		}
		PatientBaseActivity.reload(activity, down);
	}
}
