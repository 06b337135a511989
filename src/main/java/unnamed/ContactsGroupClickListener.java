/*
 * On a group tap, asks ContactsActivity to update that group's arrow, then redraws the adapter so
 * getGroupView picks up the new arrow.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import com.dorvavan.uetogether.activity.record.ContactsActivity;

/**
 * A group of the address book: opens or closes it, turning its arrow.
 */
public class ContactsGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private ContactsActivity activity;

	public ContactsGroupClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// isGroupExpanded is read before the list toggles the group, so it gives the state being
		// left.
		ContactsActivity.requestGroupArrowUpdate(activity, groupPosition, parent.isGroupExpanded(groupPosition));
		ContactsActivity.getAdapter(activity).notifyDataSetChanged();
		// Returning false lets ExpandableListView expand or collapse the group itself after this
		// method returns.
		return false;
	}
}
