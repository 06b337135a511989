/*
 * Checks the view id in order. right_tv invites everyone when the model is 4, with the active
 * fragment cast to InviteSearchFragment; otherwise it toggles the sort panel.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

/**
 * The hospitalize search screen's buttons: back closes it; clear empties the keyword; the right
 * button invites every doctor listed (model 4) or opens the order choices, whose buttons order
 * the list by hospital, clinic or department; the backdrop closes them.
 */
public class SearchClickListener implements View.OnClickListener {
	private SearchActivity activity;

	public SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		View sort = SearchActivity.getSortLayout(activity);
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.doctor_search_keyword_clear_iv) {
			SearchActivity.getKeywordInput(activity).setText("");
		} else if (id == R.id.right_tv && SearchActivity.getModel(activity) == 4) {
			((InviteSearchFragment) SearchActivity.getActiveFragment(activity)).inviteAll();
		} else if (id == R.id.right_tv) {
			sort.setVisibility(sort.isShown() ? View.GONE : View.VISIBLE);
		} else {
			sort.setVisibility(View.GONE);
			// Any other id hides the sort panel. Hospital maps to 0, clinic to 1 and office to 2,
			// while any other id gives -1, so a tap on the backdrop only closes the panel.
			int by = id == R.id.search_sort_hospital_btn ? 0 : id == R.id.search_sort_clinic_btn ? 1 : id == R.id.search_sort_office_btn ? 2 : -1;
			if (by >= 0) {
				SearchActivity.getActiveFragment(activity).sort(by);
			}
		}
	}
}
