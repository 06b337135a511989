/*
 * Turns a pull gesture on the signed-doctor list into a load request on the owning
 * SignDoctorListActivity.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.doctor.SignDoctorListActivity;

/**
 * Pull-down on a clinic's signed doctors loads them again.
 */
public class SignDoctorListRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private SignDoctorListActivity activity;

	public SignDoctorListRefreshListener(SignDoctorListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// A pull down passes 1 and a pull up passes 2; delegateLoad decides what each mode loads.
		SignDoctorListActivity.delegateLoad(activity, down ? 1 : 2);
	}
}
