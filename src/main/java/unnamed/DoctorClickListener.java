/*
 * Listener with two uses, chosen by the constructor. The id form opens DoctorInfoActivity; the row
 * form marks the tapped row as the chosen doctor on a service page. onClick tells them apart by
 * whether row is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;

/**
 * A tapped doctor: given the doctor's id, opens the doctor's page; given a row of a screen's
 * doctor list, that screen's branch here picks the doctor.
 */
public class DoctorClickListener implements View.OnClickListener {
	private Activity activity;
	private int doctorId;
	private View row;
	private LinearLayout list;

	public DoctorClickListener(Activity activity, int doctorId) {
		this.activity = activity;
		this.doctorId = doctorId;
	}

	public DoctorClickListener(Activity activity, View row, LinearLayout list) {
		this.activity = activity;
		this.row = row;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		// row is null only after the id constructor. With a row but an activity other than
		// ClinicServiceViewActivity, the tap does nothing.
		if (row == null) {
			Intent intent = new Intent(activity, DoctorInfoActivity.class);
			intent.putExtra("doctorId", doctorId);
			activity.startActivity(intent);
		} else if (activity instanceof ClinicServiceViewActivity) {
			// a service's page: the doctor of the row is the one to book
			ClinicServiceViewActivity act = (ClinicServiceViewActivity) activity;
			// The row's place among the list's children is the index into act.doctors, so rows
			// must be added in the same order as that list.
			act.selectedDoctor = act.doctors.get(list.indexOfChild(row));
			// Choosing a new doctor clears the remark chosen before.
			act.selectedRemark = null;
			RemarkClickListener.mark(list, row);
		}
	}
}
