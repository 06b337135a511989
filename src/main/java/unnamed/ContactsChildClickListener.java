/*
 * Handles a tap on a contact row of ContactsActivity's expandable list. In care mode the tap flips
 * the contact's checked flag in its JSON, and the row's selected state follows. Otherwise the
 * tapped group and child positions are stored on the activity, and the details screen opens for a
 * result. Both paths consume the tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dorvavan.uetogether.activity.record.ContactsActivity;
import com.dorvavan.uetogether.activity.record.ContactsDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact: opens his details with his group (request code 1; the details hand back a new group
 * or remark). In care mode a tap marks or unmarks the contact as chosen.
 */
public class ContactsChildClickListener implements ExpandableListView.OnChildClickListener {
	private ContactsActivity activity;

	public ContactsChildClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ContactsExpandAdapter adapter = ContactsActivity.getAdapter(activity);
		JSONObject contact = (JSONObject) adapter.getChild(groupPosition, childPosition);
		if (ContactsActivity.isCareMode(activity)) {
			try {
				// put returns the same object, so optBoolean reads the new value: an unchecked
				// contact becomes checked, and its row becomes selected.
				v.setSelected(contact.put("checked", !contact.optBoolean("checked")).optBoolean("checked"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
		// The positions are stored on the activity before the details open, to mark which contact
		// was tapped.
		ContactsActivity.setGroupPosition(activity, groupPosition);
		ContactsActivity.setChildPosition(activity, childPosition);
		GroupItem group = (GroupItem) adapter.getGroup(groupPosition);
		Intent intent = new Intent(activity, ContactsDetailsActivity.class);
		// The contact is sent as a JSON string, along with its group's id and name and the
		// activity's enterType.
		intent.putExtra("json", contact.toString());
		intent.putExtra("groupId", group.group.optInt("id"));
		intent.putExtra("groupName", group.group.optString("name"));
		intent.putExtra("enterType", ContactsActivity.getEnterType(activity));
		activity.startActivityForResult(intent, 1);
		return true;
	}
}
