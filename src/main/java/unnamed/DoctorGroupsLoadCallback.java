/*
 * Handles the load reply of the doctor groups screen. GroupActionCallback is given the screen's
 * data source, and done replaces the adapter's list with the reply's groupList array.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * Takes the clinic's doctor groups and lists them.
 */
public class DoctorGroupsLoadCallback extends GroupActionCallback {
	private DoctorsGroupActivity activity;

	public DoctorGroupsLoadCallback(Context context, DoctorsGroupActivity activity) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		DoctorsGroupActivity.getGroupAdapter(activity).setList(result.optJSONArray("groupList"));
	}
}
