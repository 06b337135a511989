/*
 * Lets the keyboard's action key save the remark the same way as a second tap on the edit icon:
 * the field's trimmed text goes to requestUpdateRemark.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;

/**
 * The remark field of a contact's page: the keyboard's done key saves the remark.
 */
public class DetailsEditorActionListener implements TextView.OnEditorActionListener {
	private ContactsDetailsActivity activity;

	public DetailsEditorActionListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		ContactsDetailsActivity.requestUpdateRemark(activity, v.getText().toString().trim());
		// Returns true for every action id, so the event counts as handled and the default editor
		// action does not run.
		return true;
	}
}
