/*
 * One listener serves all the order detail's buttons and branches on the view id. The patient
 * row's tag picks the target: an Integer is a doctor id for DoctorInfoActivity, a UserInfo opens
 * UserShareListActivity, and any other tag does nothing. The record button opens the linked record
 * or, while its text is the link caption, the record picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.dorvavan.uetogether.entity.UserInfo;

/**
 * The order detail's buttons: back closes it; the patient opens the patient's page (a doctor's
 * page for an approved doctor); the record button shows the linked record, or lets the patient
 * pick one to link (result 11).
 */
public class ReservationClickListener implements View.OnClickListener {
	private ReservationActivity activity;

	public ReservationClickListener(ReservationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.user_layout_rl && v.getTag() instanceof Integer) {
			activity.startActivity(new Intent(activity, DoctorInfoActivity.class).putExtra("doctorId", (Integer) v.getTag()));
		} else if (id == R.id.user_layout_rl && v.getTag() instanceof UserInfo) {
			activity.startActivity(new Intent(activity, UserShareListActivity.class).putExtra("userInfo", (UserInfo) v.getTag()));
		} else if (id == R.id.orders_link_record_btn) {
			// A positive id means a record is already linked. Zero or less falls through to the
			// linking branch.
			int recordId = ReservationActivity.getRecordId(activity);
			if (recordId > 0) {
				activity.startActivity(new Intent(activity, RecordViewActivity.class).putExtra("id", recordId));
			} else if ("关联病历".equals(((android.widget.TextView) v).getText().toString())) {
				Intent intent = new Intent(activity, PatientRecordListActivity.class);
				// The order id comes from this screen's own launch intent, and is -1 if that extra
				// was not given.
				intent.putExtra("orderid", activity.getIntent().getLongExtra("ordersId", -1));
				intent.putExtra("enterMode", 1);
				// The picker is started with request code 9, so this activity's onActivityResult
				// receives the pick under that code.
				activity.startActivityForResult(intent, 9);
			}
		}
	}
}
