/*
 * Fills the group screen after a group list request. The base class checks resCode and closes the
 * loading helper, and done replaces the adapter's groups with "groupList".
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONObject;

/**
 * Takes the contact groups and lists them.
 */
public class GroupRefreshCallback extends GroupActionCallback {
	private ContactsGoupActivity activity;

	public GroupRefreshCallback(Context context, ContactsGoupActivity activity) {
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		// A reply without "groupList" passes null, which empties the list.
		ContactsGoupActivity.getAdapter(activity).setList(result.optJSONArray("groupList"));
	}
}
