/*
 * Passes the services screen to the generic RefreshListener and adds no behaviour of its own.
 */
package unnamed;

import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;

/**
 * A pull down on the services list searches again from the first page; scrolling to its end
 * loads the next page.
 */
public class ServiceClinicRefreshListener extends RefreshListener<android.widget.ListView> {

	public ServiceClinicRefreshListener(IndexServiceClinicListActivity activity) {
		super(activity);
	}
}
