/*
 * Finishes a doctor group delete. The base GroupActionCallback is given the screen's data source,
 * and done drops the adapter row at the stored position.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * A doctor group deleted: its row goes.
 */
public class DeleteDoctorCallback extends GroupActionCallback {
	private DoctorsGroupActivity activity;
	private int position;

	public DeleteDoctorCallback(Context context, DoctorsGroupActivity activity, int position) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
		// The row index is captured when the delete starts and is used unchanged when the reply
		// arrives.
		this.position = position;
	}

	@Override
	protected void done(JSONObject result) {
		DoctorsGroupActivity.getGroupAdapter(activity).remove(position);
	}
}
