package unnamed;

import android.view.View;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.PatientBaseActivity;

/**
 * A pull down reloads the screen from the first page (loadData(true)); a pull up loads the next
 * page (loadData(false)).
 */
public class RefreshListener<V extends View> extends PullToRefreshBase.PullListener<V> {
	private PatientBaseActivity activity;

	public RefreshListener(PatientBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		PatientBaseActivity.reload(activity, down);
	}
}
