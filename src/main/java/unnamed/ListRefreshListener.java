/*
 * Reloads the clinic's doctors on any pull by calling the screen's refresh with false. The
 * direction passed in doesn't change what happens, so a pull up reloads too.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;

/**
 * Pulling the clinic's doctors down loads them again, keeping the rows until they come.
 */
public class ListRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private ClinicDoctorInviteActivity activity;

	public ListRefreshListener(ClinicDoctorInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		activity.refresh(false);
	}
}
