/*
 * A JsonListAdapter whose rows are drawn by ContactsExpandAdapter.contactView.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The contacts found, shown as in the address book.
 */
public class ContactsSearchAdapter extends JsonListAdapter {
	private int enterType;

	public ContactsSearchAdapter(Activity activity, int enterType) {
		super(activity);
		this.enterType = enterType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing contactView makes search rows identical to address book rows, including the
		// remark taking priority over the name.
		return ContactsExpandAdapter.contactView(activity, getItem(position), convertView, parent);
	}
}
