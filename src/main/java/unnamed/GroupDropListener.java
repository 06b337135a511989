/*
 * Applies a drag-and-drop to the adapter's list only; nothing reaches the server until the OK
 * click saves the order.
 */
package unnamed;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;
import com.dorvavan.uetogether.widget.dslv.DragSortListView;

/**
 * A contact group dropped at another place: the list takes the new order, which OK saves.
 */
public class GroupDropListener implements DragSortListView.h {
	private ContactsGoupActivity activity;

	public GroupDropListener(ContactsGoupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		// move takes the group out at from, inserts it at to and redraws.
		ContactsGoupActivity.getAdapter(activity).move(from, to);
	}
}
