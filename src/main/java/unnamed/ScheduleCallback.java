/*
 * Adds nothing to JsonResponseCallback; only the context is passed up, so replies get the parent's
 * handling.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

/**
 * Takes the reply of a clinic's schedule.
 */
public class ScheduleCallback extends JsonResponseCallback {

	public ScheduleCallback(Context context, ClinicServiceAddNewActivity activity, boolean showDialog) {
		super(context);
	}
}
