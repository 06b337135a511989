/*
 * Handles a tap on a group row in one of two modes that the activity reports. In choose mode it
 * records the row's index, then either closes the screen or asks the server to move the contact.
 * Otherwise it opens the name dialog and, when a name comes back, sends the rename with the group
 * and its index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONObject;

/**
 * A row of the contact group screen: in choose mode moves the contact into that group (its own
 * group closes the screen); otherwise renames the group.
 */
public class GroupItemClickListener implements AdapterView.OnItemClickListener {
	private ContactsGoupActivity activity;

	public GroupItemClickListener(ContactsGoupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final JSONObject group = (JSONObject) parent.getItemAtPosition(position);
		// This index is the group's place in the adapter's list, which the move and rename
		// requests take; indexOf gives -1 if the object is not there.
		final int index = ContactsGoupActivity.getAdapter(activity).getList().indexOf(group);
		if (ContactsGoupActivity.isChooseMode(activity)) {
			ContactsGoupActivity.setPosition(activity, index);
			if (group.optInt("id") == ContactsGoupActivity.getGroupId(activity)) {
				activity.finish();
			} else {
				ContactsGoupActivity.requestMoveUser(activity, group.optInt("id"), index);
			}
			return;
		}
		// The dialog is prefilled with the current name and kept by the activity; args[0] of its
		// result is the new name.
		ContactsGoupActivity.setDialog(activity, AddGroupClickListener.showNameDialog(activity, "修改分组名称",
				group.optString("name"), new ActionCallback() {
					@Override
					public void onResult(Object... args) {
						ContactsGoupActivity.requestUpdateGroup(activity, group, index, (String) args[0]);
					}
				}));
	}
}
