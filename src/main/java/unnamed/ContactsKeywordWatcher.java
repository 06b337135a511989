/*
 * Only afterTextChanged does anything. It stores the trimmed keyword on the
 * ContactsSearchActivity, then either clears that activity's adapter or reloads.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.activity.record.ContactsSearchActivity;

/**
 * The search field: each change searches for the keyword typed; an empty field clears the list.
 */
public class ContactsKeywordWatcher implements TextWatcher {
	private ContactsSearchActivity activity;

	public ContactsKeywordWatcher(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The keyword is set before reload is called, so anything that reads activity.keyword
		// during the reload sees the new text.
		activity.keyword = s.toString().trim();
		// Because of the trim, a field holding only spaces clears the list without sending any
		// request.
		if (activity.keyword.length() == 0) {
			activity.adapter.setList(null);
		} else {
			PatientBaseActivity.reload(activity, true);
		}
	}
}
