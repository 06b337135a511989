/*
 * Starts the service screen with the service id plus the contact and creator that
 * ClinicAdapter.setClinic copied into the row; a row without them passes an empty string and 0.
 */
package unnamed;

import android.content.Intent;

import com.dorvavan.uetogether.activity.clinic.ServiceActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

import org.json.JSONObject;

/**
 * A tapped service of the clinic page opens the service's page.
 */
public class ClinicListenerImpl implements ClinicListener {
	private ClinicViewActivity act;

	public ClinicListenerImpl(ClinicViewActivity act) {
		this.act = act;
	}

	@Override
	public void onServiceClick(JSONObject service) {
		Intent intent = new Intent(act, ServiceActivity.class);
		intent.putExtra("serviceId", service.optInt("id"));
		intent.putExtra("clinicContact", service.optString("clinicContact"));
		intent.putExtra("clinicCreator", service.optInt("clinicCreator"));
		act.startActivity(intent);
	}
}
