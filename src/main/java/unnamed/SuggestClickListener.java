/*
 * Each listener holds one course id, fixed at construction, so every course's button needs its own
 * instance.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.dorvavan.uetogether.activity.record.SuggestActivity;

/**
 * The suggest button under a course of the record view: opens the suggestion screen for that
 * course (request code 1, so the view reloads after saving).
 */
public class SuggestClickListener implements View.OnClickListener {
	private RecordViewActivity activity;
	private int courseId;

	public SuggestClickListener(RecordViewActivity activity, int courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SuggestActivity.class);
		intent.putExtra("id", courseId);
		// The suggestion screen is opened with the course id as the extra "id"; request code 1
		// comes back with the result that SuggestCallback sets.
		activity.startActivityForResult(intent, 1);
	}
}
