/*
 * Handles the confirm tap of the course delete prompt. It closes the prompt, shows the course
 * screen's loading view and asks UserApi to delete activity.courseId.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.record.CourseAddActivity;

/**
 * The delete dialog's confirm button of the course screen: deletes the course on the server; the
 * course callback then closes the screen.
 */
public class DeleteConfirmListener implements View.OnClickListener {
	private CourseAddActivity activity;
	private Dialog dialog;

	public DeleteConfirmListener(CourseAddActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		CourseAddActivity.getLoadingHelper(activity).show(activity, false);
		// The reply goes to the activity's own courseCallback, so hiding the loading view and
		// closing the screen are left to that shared callback.
		UserApi.deleteCourse(activity, activity.courseId, activity.courseCallback);
	}
}
