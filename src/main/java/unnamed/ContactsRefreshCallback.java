/*
 * A GroupActionCallback whose done step hands the reply's groups to the ContactsActivity adapter.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsActivity;

import org.json.JSONObject;

/**
 * Takes the address book's groups and shows them.
 */
public class ContactsRefreshCallback extends GroupActionCallback {
	private ContactsActivity activity;

	public ContactsRefreshCallback(Context context, ContactsActivity activity) {
		// The activity's loading helper is passed to the parent callback.
		super(context, ContactsActivity.getLoadingHelper(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		// A reply without "groupList" gives null, which setGroups turns into an empty list.
		ContactsActivity.getAdapter(activity).setGroups(result.optJSONArray("groupList"));
	}
}
