/*
 * Hands a pull on the list to the activity's reload.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.activity.set.ClinicViewNewActivity;

/**
 * Pulling the newer clinic page down loads it again.
 */
public class NewClinicRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private ClinicViewNewActivity act;

	public NewClinicRefreshListener(ClinicViewNewActivity act) {
		this.act = act;
	}

	@Override
	protected void onPull(boolean down) {
		// Either pull direction reloads the whole page; down is not read.
		act.refresh(true);
	}
}
