/*
 * Opens ClinicServiceViewActivity for the tapped service with the clinic's id and the service's
 * id; a missing service id becomes 0.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;

import org.json.JSONObject;

/**
 * A tapped service of one's own clinic opens the service's page.
 */
public class ProItemClickListener implements AdapterView.OnItemClickListener {
	private ClinicActivity activity;

	public ProItemClickListener(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item must be a JSONObject.
		JSONObject service = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, ClinicServiceViewActivity.class);
		intent.putExtra("clinicId", activity.clinicId);
		intent.putExtra("serviceId", service.optInt("id"));
		activity.startActivity(intent);
	}
}
