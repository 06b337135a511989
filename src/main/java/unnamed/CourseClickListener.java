/*
 * Starts CourseAddActivity for one course, passing the record id and enter mode read from
 * RecordViewActivity at click time, together with the course id given at construction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.record.CourseAddActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;

/**
 * A course row of the record view: opens the course for editing (request code 1, so the view
 * reloads after a change).
 */
public class CourseClickListener implements View.OnClickListener {
	private RecordViewActivity activity;
	private int courseId;

	public CourseClickListener(RecordViewActivity activity, int courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CourseAddActivity.class);
		intent.putExtra("id", activity.recordId);
		intent.putExtra("courseId", courseId);
		intent.putExtra("enterMode", activity.enterMode);
		// The result comes back to RecordViewActivity under request code 1.
		activity.startActivityForResult(intent, 1);
	}
}
