/*
 * Finishes adding a group on either group screen. The constructor sets which screen it is, and
 * done branches on that: both close the name dialog, the contacts screen also marks itself
 * changed, and both reload.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;
import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * A group added on a group screen: the name dialog closes and the groups load again.
 */
public class AddGroupCallback extends GroupActionCallback {
	private PatientBaseActivity activity;

	public AddGroupCallback(Context context, ContactsGoupActivity activity) {
		// The contacts screen gives the base its loading helper; the doctors screen gives its data
		// source.
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
	}

	public AddGroupCallback(Context context, DoctorsGroupActivity activity) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		if (activity instanceof ContactsGoupActivity) {
			ContactsGoupActivity.getDialog((ContactsGoupActivity) activity).dismiss();
			ContactsGoupActivity.setChanged((ContactsGoupActivity) activity, true);
		} else {
			DoctorsGroupActivity.getDialog((DoctorsGroupActivity) activity).dismiss();
		}
		// reload runs for both screens after their own steps, so the new group appears in the
		// list.
		PatientBaseActivity.reload(activity, true);
	}
}
