/*
 * Connects the pull gesture on the found-contacts list to a reload of ContactsSearchActivity.
 */
package unnamed;

import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.activity.record.ContactsSearchActivity;

/**
 * Pulling the contacts found down searches again.
 */
public class ContactsRefreshListener extends PullToRefreshBase.PullListener<ListView> {
	private ContactsSearchActivity activity;

	public ContactsRefreshListener(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPull(boolean down) {
		// The direction is ignored, so a pull either way starts the same reload.
		// ContactsSearchCallback stops the indicator when the search ends.
		PatientBaseActivity.reload(activity, true);
	}
}
