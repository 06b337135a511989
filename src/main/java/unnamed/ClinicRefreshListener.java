/*
 * Sends the pull gestures on the clinic page's list to ClinicViewActivity's loaders, chosen by the
 * tab shown.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

/**
 * Pulling down the clinic page reloads the tab shown (info and services, doctors, or the first
 * page of shares); pulling up loads the next page of shares.
 */
public class ClinicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private ClinicViewActivity act;

	public ClinicRefreshListener(ClinicViewActivity act) {
		this.act = act;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentTab is reduced mod 3, so 4 counts as tab 1 (doctors); 0 and any other remainder
		// reload the clinic itself.
		int tab = act.currentTab % 3;
		if (tab == 1) {
			ClinicViewActivity.loadDoctors(act, false);
		} else if (tab == 2) {
			ClinicViewActivity.loadTrends(act, true);
		} else {
			act.refresh(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up always asks for the next page of shares, whatever tab is shown.
		ClinicViewActivity.loadTrends(act, false);
	}
}
