/*
 * Dispatches the clinic list's header taps by view id and switches between the folded search hint
 * and the input row. The screen's keyword, not the field's text, holds the active search, so
 * cancel reloads only when a search was applied.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

/**
 * Back and the search bar of the clinic list: the search hint opens the input, the clear icon
 * empties it, and cancel closes it and lists all clinics again if a keyword was searched.
 */
public class ClinicListClickListener implements View.OnClickListener {
	private ClinicListActivity activity;

	public ClinicListClickListener(ClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText searchEditText = ClinicListActivity.getSearchEditText(activity);
		switch (v.getId()) {
		case R.id.back_iv:
			activity.finish();
			break;
		case R.id.doctor_keyword_temp_iv:
			ClinicListActivity.getKeywordTempView(activity).setVisibility(View.GONE);
			ClinicListActivity.getSearchInputLayout(activity).setVisibility(View.VISIBLE);
			// The keyboard is opened for the field just made visible, so typing can start at once.
			UiUtil.showSoftInput(activity, searchEditText);
			break;
		case R.id.doctor_search_keyword_clear_iv:
			searchEditText.setText("");
			break;
		case R.id.doctor_search_cancel_btn:
			searchEditText.setText("");
			ClinicListActivity.getSearchInputLayout(activity).setVisibility(View.GONE);
			ClinicListActivity.getKeywordTempView(activity).setVisibility(View.VISIBLE);
			activity.hideSoftKeyboard();
			// Text typed but never searched doesn't count: only the search key sets the keyword,
			// so cancelling after typing alone reloads nothing.
			if (!StringUtils.isEmpty(ClinicListActivity.getKeyword(activity))) {
				// Cleared before refresh(true) so the reload lists all clinics from the first
				// page.
				ClinicListActivity.setKeyword(activity, null);
				activity.refresh(true);
			}
			break;
		default:
			break;
		}
	}
}
