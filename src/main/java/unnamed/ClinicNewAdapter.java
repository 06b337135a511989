/*
 * Backs the newer clinic page's list with JSON rows kept in the inherited list. Row 0 is a counts
 * object built from the clinic, and the rows after it are the clinic's services. A tap on a
 * service reads the clinic's name from the clinic field, so setClinic has to run before service
 * rows are tapped. Two view types keep the counts TextView and the inflated service rows from
 * being recycled into each other.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newer clinic page's list: its counts row first (services, signed doctors, shows), then the
 * clinic's services; a tapped service opens its newer page.
 */
public class ClinicNewAdapter extends JsonListAdapter {
	/**
	 * The whole clinic reply; after setClinic only its name is read, when a service is opened.
	 */
	private JSONObject clinic;

	public ClinicNewAdapter(ClinicViewNewActivity act) {
		super(act);
	}

	/**
	 * Replaces the row at position, or appends when position is at or past the end; with 3 rows,
	 * position 5 lands at index 3, not 5.
	 */
	public void setItem(int position, JSONObject item) {
		if (position < list.size()) {
			list.set(position, item);
		} else {
			list.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * The clinic's counts and services.
	 */
	public void setClinic(JSONObject clinic) {
		this.clinic = clinic;
		// Counted from the reply rather than from the list, because the counts row is inserted
		// into the same list.
		int services = clinic.optJSONArray("serviceList") == null ? 0 : clinic.optJSONArray("serviceList").length();
		try {
			setList(clinic.optJSONArray("serviceList"));
			// Inserted after setList replaces the rows, so the counts row ends up first and the
			// services move to positions 1 and up.
			insert(0, new JSONObject().put("id", clinic.optInt("id")).put("serviceCount", services)
					.put("signDoctorCount", clinic.optInt("signDoctorCount")).put("showCount", clinic.optInt("showCount")));
		} catch (JSONException e) {
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is type 1, within getViewTypeCount's 2; this keeps the cast of
		// convertView to TextView in getView valid.
		return position == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject item = list.get(position);
		if (position == 0) {
			TextView counts = convertView == null ? new TextView(activity) : (TextView) convertView;
			counts.setPadding(30, 20, 30, 20);
			counts.setText("服务 " + item.optInt("serviceCount") + "    签约医生 " + item.optInt("signDoctorCount") + "    动态 " + item.optInt("showCount"));
			return counts;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_clinic_view_service_item, parent, false);
		}
		ImageLoader.display(activity, item.optString("coverPicLink"), R.drawable.bg_imgdefault,
				(ImageView) convertView.findViewById(R.id.clinic_service_cover_iv), false);
		((TextView) convertView.findViewById(R.id.clinic_service_name_tv)).setText(item.optString("name"));
		((TextView) convertView.findViewById(R.id.clinic_service_desc_tv)).setText(item.optString("desc"));
		// A new listener is set on every bind, so a recycled row opens the service it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ClinicServiceViewNewActivity.class);
				// clinicId comes from the service row, while clinicName comes from the clinic
				// stored by setClinic.
				intent.putExtra("clinicId", item.optInt("clinicId"));
				intent.putExtra("serviceId", item.optInt("id"));
				intent.putExtra("clinicName", clinic.optString("name"));
				intent.putExtra("imgPath", item.optString("coverPicLink"));
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
