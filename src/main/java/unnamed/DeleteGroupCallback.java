/*
 * Finishes a contact group delete. The base GroupActionCallback is given the screen's loading
 * helper, and done removes the adapter row at the stored position.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONObject;

/**
 * A contact group deleted: its row goes.
 */
public class DeleteGroupCallback extends GroupActionCallback {
	private ContactsGoupActivity activity;
	private int position;

	public DeleteGroupCallback(Context context, ContactsGoupActivity activity, int position) {
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected void done(JSONObject result) {
		ContactsGoupActivity.getAdapter(activity).remove(position);
		// Sets the screen's changed flag, so the removal is recorded beyond the adapter.
		ContactsGoupActivity.setChanged(activity, true);
	}
}
