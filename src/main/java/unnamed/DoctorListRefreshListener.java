/*
 * Passes the pull gesture of the doctor list to DoctorListActivity.refresh with the direction
 * unchanged: true for a pull down and false for a pull up.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.doctor.DoctorListActivity;

/**
 * Pull-down on the doctor list searches again from the first page; pull-up loads the next page.
 */
public class DoctorListRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private DoctorListActivity activity;

	public DoctorListRefreshListener(DoctorListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(down);
	}
}
