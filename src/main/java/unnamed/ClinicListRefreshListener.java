/*
 * Maps both pull directions onto the screen's refresh: down passes true to start again from the
 * first page, up passes false to load the next.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

/**
 * Pull-down on the clinic list reloads from the first page; pull-up loads the next page.
 */
public class ClinicListRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private ClinicListActivity activity;

	public ClinicListRefreshListener(ClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// refresh(false) is the case ClinicListCallback treats as a further page, appending rows
		// and undoing the page index on failure.
		activity.refresh(down);
	}
}
