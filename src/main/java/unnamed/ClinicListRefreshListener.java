package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

/**
 * Pull-down on the clinic list reloads from the first page; pull-up loads the next page.
 */
public class ClinicListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private ClinicListActivity activity;

	public ClinicListRefreshListener(ClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refresh(false);
	}
}
