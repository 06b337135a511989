/*
 * Highlights the tapped tab, then gives the active fragment a condition taken from the tab's id.
 * Doctor gives 1, service gives 2, and any other view gives 0, so the clinic tab and unknown views
 * both mean 0.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

/**
 * A tapped tab of the search screen shows the clinics, doctors or services found.
 */
public class SearchConditionClickListener implements View.OnClickListener {
	private SearchActivity activity;

	public SearchConditionClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchActivity.highlightSortTab(activity, v);
		int id = v.getId();
		SearchActivity.getActiveFragment(activity).setCondition(id == R.id.search_condition_doctor_ll ? 1 : id == R.id.search_condition_service_ll ? 2 : 0);
	}
}
