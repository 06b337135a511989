/*
 * Finishes the given activity on any click, whatever view was clicked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The cancel button of the symptom list closes it.
 */
public class FinishClickListener implements View.OnClickListener {
	private Activity activity;

	public FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
