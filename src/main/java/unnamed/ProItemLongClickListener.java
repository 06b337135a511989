/*
 * Opens the service editor for the long-pressed service with clinic id, service id and clinic
 * name, expecting a result under REQUEST_SERVER_UPLOAD.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

import org.json.JSONObject;

/**
 * A long press on a service of one's own clinic opens it for editing; the page loads again when
 * it is saved.
 */
public class ProItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private ClinicActivity activity;

	public ProItemLongClickListener(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item must be a JSONObject; a missing id becomes 0.
		JSONObject service = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, ClinicServiceAddNewActivity.class);
		intent.putExtra("clinicId", activity.clinicId);
		intent.putExtra("serviceId", service.optInt("id"));
		intent.putExtra("clinicName", ClinicActivity.getClinicName(activity));
		activity.startActivityForResult(intent, ClinicActivity.REQUEST_SERVER_UPLOAD);
		// Returning true consumes the press, so the ordinary item click does not also fire.
		return true;
	}
}
