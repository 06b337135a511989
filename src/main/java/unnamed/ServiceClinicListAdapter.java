/*
 * Renders found services as rows holding the name, the clinic name and the cover image. Tapping a
 * row opens ServiceActivity with the service id and its clinic's contact and creator. A waiting
 * flag makes getCount report zero without discarding the loaded list, and setWaiting redraws at
 * once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.ServiceActivity;

import org.json.JSONObject;

/**
 * Found services: cover, name and clinic of each; a row opens the service's page. Until a kind
 * of service is chosen (a(true)) the list shows none.
 */
public class ServiceClinicListAdapter extends JsonListAdapter {
	private boolean waiting;

	/**
	 * mode is the form of the rows; the one form, 2, shows each service with its clinic.
	 */
	public ServiceClinicListAdapter(Activity activity, int mode) {
		super(activity);
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
		// A redraw is needed because the count changes while the list itself does not.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return waiting ? 0 : super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused whole, so every text, image and click listener is set again
		// below and no earlier service's data lingers.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.v_clinic_view_service_item, parent, false);
		final JSONObject service = getItem(position);
		((TextView) row.findViewById(R.id.clinic_service_name_tv)).setText(service.optString("name"));
		((TextView) row.findViewById(R.id.clinic_service_desc_tv)).setText(service.optJSONObject("clinic").optString("name"));
		ImageLoader.load(activity, service.optString("coverPicLink"), (ImageView) row.findViewById(R.id.clinic_service_cover_iv));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clinic object is read again at click time from the captured service JSON.
				JSONObject clinic = service.optJSONObject("clinic");
				Intent intent = new Intent(activity, ServiceActivity.class);
				intent.putExtra("serviceId", service.optInt("id"));
				intent.putExtra("clinicContact", clinic.optString("contact"));
				intent.putExtra("clinicCreator", clinic.optInt("creator"));
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
