/*
 * Handles nothing itself: only the context reaches JsonResponseCallback, so every reply gets that
 * class's handling.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

/**
 * Takes the reply of saving a service's schedule.
 */
public class SaveServiceCallback extends JsonResponseCallback {

	public SaveServiceCallback(Context context, ClinicServiceAddNewActivity activity, boolean showDialog, String price) {
		super(context);
	}
}
