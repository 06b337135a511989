/*
 * Connects the drag-sort list's drop event to the group adapter: the start and end indexes go to
 * the adapter's move, for example drop(0, 2) hands it 0 and 2.
 */
package unnamed;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;
import com.dorvavan.uetogether.widget.dslv.DragSortListView;

/**
 * A doctor group dropped at another place: the list takes the new order, which OK saves.
 */
public class DoctorGroupDropListener implements DragSortListView.DropListener {
	private DoctorsGroupActivity activity;

	public DoctorGroupDropListener(DoctorsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		DoctorsGroupActivity.getGroupAdapter(activity).move(from, to);
	}
}
