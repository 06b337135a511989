/*
 * Handles the search bar icons: the clear icon empties the input, and any other view closes the
 * activity.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.ContactsSearchActivity;

/**
 * The search bar: the clear icon empties the field, back closes the screen.
 */
public class ContactsSearchClickListener implements View.OnClickListener {
	private ContactsSearchActivity activity;

	public ContactsSearchClickListener(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_keyword_clear_iv) {
			// Emptying the field counts as a text change, so any TextWatcher on it runs;
			// ContactsKeywordWatcher, for one, would clear the found list.
			activity.searchInput.setText("");
		} else {
			activity.finish();
		}
	}
}
