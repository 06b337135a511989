/*
 * Sends both pull directions to the activity's refresh, with true for a pull-down and false for a
 * pull-up. The activity decides which page loads.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.doctor.InviteDoctorListActivity;

/**
 * Pull-down on the doctor list searches again from the first page; pull-up loads the next page.
 */
public class InviteDoctorListRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private InviteDoctorListActivity activity;

	public InviteDoctorListRefreshListener(InviteDoctorListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(down);
	}
}
