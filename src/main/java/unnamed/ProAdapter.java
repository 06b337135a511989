/*
 * Binds each JSON service in the list to a reused grid cell: the cover picture goes through
 * ImageLoader with a default placeholder, and name and desc become text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicActivity;

import org.json.JSONObject;

/**
 * The services of one's own clinic as a grid: picture, name and intro.
 */
public class ProAdapter extends JsonListAdapter {

	/**
	 * type is ignored; only the activity reaches the base adapter.
	 */
	public ProAdapter(ClinicActivity activity, int type) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when there is none to reuse. Every view of a reused cell is set
		// again below, so no old content stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_clinic_view_service_item, parent, false);
		}
		JSONObject service = list.get(position);
		// Missing fields become empty strings through optString.
		ImageLoader.display(activity, service.optString("coverPicLink"), R.drawable.bg_imgdefault,
				(ImageView) convertView.findViewById(R.id.clinic_service_cover_iv), false);
		((TextView) convertView.findViewById(R.id.clinic_service_name_tv)).setText(service.optString("name"));
		((TextView) convertView.findViewById(R.id.clinic_service_desc_tv)).setText(service.optString("desc"));
		return convertView;
	}
}
