/*
 * Item click handler for doctor lists that branches on the hosting activity. On
 * ClinicDoctorInviteActivity a tap flips the doctor's chosen state in the list's
 * DoctorListAdapter; on other screens it opens DoctorInfoActivity for the doctor's id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;

import org.json.JSONObject;

/**
 * A tapped doctor row opens the doctor's page; on the screen choosing a service's doctors it is
 * chosen or no longer chosen.
 */
public class DoctorItemClickListener implements AdapterView.OnItemClickListener {
	private Activity activity;

	public DoctorItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items that are not a JSONObject match neither branch, so taps on such rows do nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof JSONObject && activity instanceof ClinicDoctorInviteActivity) {
			// of unwraps a HeaderViewListAdapter, since a list with headers does not return the
			// DoctorListAdapter itself.
			DoctorListAdapter.of(parent).toggle((JSONObject) item);
		} else if (item instanceof JSONObject) {
			Intent intent = new Intent(activity, DoctorInfoActivity.class);
			intent.putExtra("doctorId", ((JSONObject) item).optInt("id"));
			activity.startActivity(intent);
		}
	}
}
