package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;

import org.json.JSONObject;

/**
 * A tapped place of service opens its page.
 */
public class HospitalizeItemListener implements View.OnClickListener {
	private SearchHospitalizeActivity activity;

	public HospitalizeItemListener(SearchHospitalizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		JSONObject place = (JSONObject) v.getTag();
		new HospitalizeInfoClickListener(activity, place.optInt("id"), place.optString("name")).onClick(v);
	}
}
