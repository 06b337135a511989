/*
 * Dispatches the services screen's header clicks by view id. show switches between the filter head
 * and the search input by toggling three views together, so exactly one of the two modes is
 * visible.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;

/**
 * The services screen's buttons: back closes it; the search hint opens the keyword field in place
 * of the filters; clear empties it; cancel closes it and brings the filters back.
 */
public class ServiceClinicListClickListener implements View.OnClickListener {
	private IndexServiceClinicListActivity activity;

	public ServiceClinicListClickListener(IndexServiceClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.doctor_keyword_temp_iv) {
			show(true);
		} else if (id == R.id.doctor_search_keyword_clear_iv) {
			IndexServiceClinicListActivity.getSearchEditText(activity).setText("");
		} else if (id == R.id.doctor_search_cancel_btn) {
			// Cancel clears both the field text and the stored keyword before hiding the keyboard
			// and returning to the filter head. Clear only empties the text and leaves the search
			// input open.
			IndexServiceClinicListActivity.getSearchEditText(activity).setText("");
			IndexServiceClinicListActivity.setKeyword(activity, null);
			activity.hideSoftKeyboard();
			show(false);
		}
	}

	private void show(boolean search) {
		IndexServiceClinicListActivity.getKeywordTempView(activity).setVisibility(search ? View.GONE : View.VISIBLE);
		IndexServiceClinicListActivity.getSearchInputLayout(activity).setVisibility(search ? View.VISIBLE : View.GONE);
		IndexServiceClinicListActivity.getServiceHeadLayout(activity).setVisibility(search ? View.GONE : View.VISIBLE);
	}
}
