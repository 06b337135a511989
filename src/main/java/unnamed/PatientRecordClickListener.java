/*
 * Routes each click on the patient records screen to a screen action by view id. Views with ids
 * not listed here are ignored. The more panel is fetched once and then shown, hidden or toggled by
 * several branches.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordActivity;

/**
 * The patient's records page: back, the two tabs, the more button that opens and closes the more
 * panel, and the panel's authorization button, which opens the doctor search where a tap shows the
 * user's records to a doctor (mode 2).
 */
public class PatientRecordClickListener implements View.OnClickListener {
	private PatientRecordActivity activity;

	public PatientRecordClickListener(PatientRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Fetched before the id check because three branches hide or toggle this same panel.
		View more = PatientRecordActivity.getMoreView(activity);
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.record_dynamic_btn) {
			PatientRecordActivity.showTab(activity, 0);
		} else if (id == R.id.record_history_btn) {
			PatientRecordActivity.showTab(activity, 1);
		} else if (id == R.id.right_iv) {
			// A visible panel becomes GONE; any other state, GONE or INVISIBLE, becomes VISIBLE.
			more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.more_rl) {
			more.setVisibility(View.GONE);
		} else if (id == R.id.record_authorization_btn) {
			// The panel is hidden first so it is already closed when the user comes back from the
			// doctor search.
			more.setVisibility(View.GONE);
			Intent intent = new Intent(activity, SearchDoctorListActivity.class);
			intent.putExtra("mode", 2);
			activity.startActivity(intent);
		}
	}
}
