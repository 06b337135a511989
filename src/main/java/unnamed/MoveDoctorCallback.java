/*
 * Runs when GroupActionCallback calls done: it records on the screen the position of the group the
 * doctor went to, then closes the screen. The base is given the screen's data source.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * The doctor moved into the group at position: the screen closes.
 */
public class MoveDoctorCallback extends GroupActionCallback {
	private DoctorsGroupActivity activity;
	private int position;

	public MoveDoctorCallback(Context context, DoctorsGroupActivity activity, int position) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected void done(JSONObject result) {
		DoctorsGroupActivity.setSelectedPosition(activity, position);
		activity.finish();
	}
}
