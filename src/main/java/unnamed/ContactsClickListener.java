/*
 * Sends the address book's title-bar clicks to the ContactsActivity it was built with, and reads
 * that activity's mode, adapter and entry type at click time. Back finishes the screen. In care
 * mode, the checked contacts in the adapter are gathered and returned. Otherwise the group screen
 * is started.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.ContactsActivity;
import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The address book's title bar: back; the right button manages the groups (request code 1; they
 * hand back 2 when changed), or in care mode hands the chosen contacts back as "json".
 */
public class ContactsClickListener implements View.OnClickListener {
	private ContactsActivity activity;

	public ContactsClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any view other than back_iv is treated as the right button, so this listener must be set
		// only on those two views.
		if (v.getId() == R.id.back_iv) {
			activity.finish();
		} else if (ContactsActivity.isCareMode(activity)) {
			ContactsExpandAdapter adapter = ContactsActivity.getAdapter(activity);
			JSONArray chosen = new JSONArray();
			// Every child of every group is visited, whether or not the group is expanded. A
			// checked contact that is listed in two groups is added twice.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					JSONObject contact = (JSONObject) adapter.getChild(i, j);
					// A contact without "checked" counts as unchecked, so with nothing checked the
					// result is an empty array.
					if (contact.optBoolean("checked")) {
						chosen.put(contact);
					}
				}
			}
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("json", chosen.toString()));
			activity.finish();
		} else {
			Intent intent = new Intent(activity, ContactsGoupActivity.class);
			intent.putExtra("enterType", ContactsActivity.getEnterType(activity));
			activity.startActivityForResult(intent, 1);
		}
	}
}
