/*
 * An ActionCallback that CourseCallback calls with the course detail reply. It writes the reply
 * into CourseAddActivity's views.
 */
package unnamed;

import com.dorvavan.uetogether.activity.record.CourseAddActivity;

import org.json.JSONObject;

/**
 * Shows the loaded course in the course screen: title, visit date, remark and pictures.
 */
public class CourseItemListener extends ActionCallback {
	private CourseAddActivity activity;

	public CourseItemListener(CourseAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... args) {
		// args[0] must be the course JSONObject. No other argument is read.
		JSONObject course = (JSONObject) args[0];
		activity.titleTv.setText(course.optString("title"));
		// doctorTime is in millis and is shown as yyyy-MM-dd. A missing value gives 0, which shows
		// the epoch's date.
		activity.visitTv.setText(DateUtils.formatDate(course.optLong("doctorTime")));
		activity.remarkEt.setText(course.optString("content"));
		activity.picSelector.setPics(course.optJSONArray("picList"));
	}
}
