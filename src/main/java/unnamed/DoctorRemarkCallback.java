/*
 * Runs as the done step of GroupActionCallback after a doctor group's rename succeeds; the
 * superclass gets the activity's data source.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A doctor group renamed: the row shows the new name and the name dialog closes.
 */
public class DoctorRemarkCallback extends GroupActionCallback {
	private DoctorsGroupActivity activity;
	private JSONObject group;
	private String name;

	public DoctorRemarkCallback(Context context, DoctorsGroupActivity activity, JSONObject group, String name) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
		this.group = group;
		this.name = name;
	}

	@Override
	protected void done(JSONObject result) throws JSONException {
		// The name is written into the group JSON passed in, and then the adapter is notified so
		// the rows read it again; the dialog is dismissed last.
		group.put("name", name);
		DoctorsGroupActivity.getGroupAdapter(activity).notifyDataSetChanged();
		DoctorsGroupActivity.getDialog(activity).dismiss();
	}
}
