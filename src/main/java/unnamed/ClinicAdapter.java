/*
 * Copies the clinic's contact and creator into each service row, so a row later handed to
 * ClinicListener carries what the service page needs without the clinic object. getView binds
 * cover, name and description and sets a new click listener on each bind, tied to that position's
 * service.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊所服务: the first tab of the clinic page, one row per service of the clinic clinicId; a tap
 * goes to the page's ClinicListener.
 */
public class ClinicAdapter extends JsonListAdapter {
	private ClinicViewActivity act;

	public ClinicAdapter(ClinicViewActivity act, int clinicId) {
		super(act);
		this.act = act;
	}

	/**
	 * Shows the services of a clinic info reply; each carries the clinic's contact (assistant's
	 * mobile) and creator (assistant's id) as clinicContact and clinicCreator.
	 */
	public void setClinic(JSONObject clinic) {
		JSONArray services = clinic.optJSONArray("serviceList");
		// A reply without serviceList gives null, which skips the loop and goes to setList as it
		// is.
		for (int i = 0; services != null && i < services.length(); i++) {
			try {
				// The reply's own objects are changed in place and then shown; a failed put is
				// ignored and leaves that row without the two fields.
				services.optJSONObject(i).put("clinicContact", clinic.optString("contact"))
						.put("clinicCreator", clinic.optInt("creator"));
			} catch (JSONException e) {
			}
		}
		setList(services);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_clinic_view_service_item, parent, false);
		}
		// Final so the listener below captures this position's service, not the one the recycled
		// view showed before.
		final JSONObject service = list.get(position);
		ImageLoader.display(activity, service.optString("coverPicLink"), R.drawable.bg_imgdefault,
				(ImageView) convertView.findViewById(R.id.clinic_service_cover_iv), false);
		((TextView) convertView.findViewById(R.id.clinic_service_name_tv)).setText(service.optString("name"));
		((TextView) convertView.findViewById(R.id.clinic_service_desc_tv)).setText(service.optString("desc"));
		// Set again on every bind because convertView may come from another position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClinicViewActivity.getClinicListener(act).onServiceClick(service);
			}
		});
		return convertView;
	}
}
