/*
 * Copies the department chosen in the dialog into the record form: its id into departmentId and
 * its name into departmentView. It then closes the dialog.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.record.RecordAddActivity;

/**
 * The department dialog's ok button: puts the chosen department into the record form.
 */
public class DepartmentDialogClickListener implements View.OnClickListener {
	private RecordAddActivity activity;
	private DepartmentDialog dialog;

	public DepartmentDialogClickListener(RecordAddActivity activity, DepartmentDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.departmentId = dialog.getDepartment().optInt("id");
		activity.departmentView.setText(dialog.getDepartment().optString("name"));
		// The dialog closes only after both reads of getDepartment above.
		dialog.dismiss();
	}
}
