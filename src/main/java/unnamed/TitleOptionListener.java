/*
 * One listener is made per title option: a tap writes the option's toString into the course
 * screen's title view and dismisses the dialog that holds the options.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.record.CourseAddActivity;

/**
 * A course title option: writes the chosen title into the course screen and closes the options.
 */
public class TitleOptionListener implements View.OnClickListener {
	private CourseAddActivity activity;
	private Object title;
	private Dialog dialog;

	public TitleOptionListener(CourseAddActivity activity, Object title, Dialog dialog) {
		this.activity = activity;
		this.title = title;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.titleTv.setText(title.toString());
		dialog.dismiss();
	}
}
