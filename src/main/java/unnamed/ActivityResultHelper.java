/*
 * Every result ends custom result mode, and only RESULT_OK reloads the list with refresh(true).
 * requestCode and data are not read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * Results the user page gets back in its custom result mode other than a new share (9): the mode
 * ends, and a screen that changed something (RESULT_OK) makes the list load again.
 */
public class ActivityResultHelper {
	private UserShareListActivity activity;

	public ActivityResultHelper(UserShareListActivity activity) {
		this.activity = activity;
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		UserShareListActivity.setCustomResultMode(activity, false);
		if (resultCode == Activity.RESULT_OK) {
			activity.refresh(true);
		}
	}
}
