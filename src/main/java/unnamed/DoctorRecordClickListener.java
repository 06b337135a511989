/*
 * Finishes the given activity on any click, without checking which view was clicked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The doctor's records page: its only button, back, closes it.
 */
public class DoctorRecordClickListener implements View.OnClickListener {
	private Activity activity;

	public DoctorRecordClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
