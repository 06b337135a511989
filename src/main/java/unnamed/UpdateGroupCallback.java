/*
 * When GroupActionCallback calls done, done writes groupName into the same JSONObject the list row
 * shows, so notifying the adapter redraws the row. It then dismisses the activity's dialog and
 * flags the screen as changed. The loading helper is taken from the activity at construction.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact group renamed: the row shows the new name and the name dialog closes.
 */
public class UpdateGroupCallback extends GroupActionCallback {
	private ContactsGoupActivity activity;
	private JSONObject item;
	private String groupName;

	public UpdateGroupCallback(Context context, ContactsGoupActivity activity, JSONObject item, String groupName) {
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
		this.item = item;
		this.groupName = groupName;
	}

	@Override
	protected void done(JSONObject result) throws JSONException {
		item.put("name", groupName);
		ContactsGoupActivity.getAdapter(activity).notifyDataSetChanged();
		ContactsGoupActivity.getDialog(activity).dismiss();
		ContactsGoupActivity.setChanged(activity, true);
	}
}
