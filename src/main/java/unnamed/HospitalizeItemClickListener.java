/*
 * Unboxes the clicked row's Integer tag and passes it to the activity's selectHospitalize; a tag
 * that is not an Integer makes the cast throw.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;

/**
 * A tapped place of service (its row's tag is the place's id) becomes the chosen one.
 */
public class HospitalizeItemClickListener implements View.OnClickListener {
	private DoctorPostOrdersNewActivity activity;

	public HospitalizeItemClickListener(DoctorPostOrdersNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DoctorPostOrdersNewActivity.selectHospitalize(activity, (Integer) v.getTag());
	}
}
