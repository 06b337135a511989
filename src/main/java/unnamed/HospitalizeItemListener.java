/*
 * Reads the place object from the row tag and branches on how the screen was started.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;

import org.json.JSONObject;

/**
 * A tapped place of service opens its page, or is the one picked when the list was opened for a
 * result.
 */
public class HospitalizeItemListener implements View.OnClickListener {
	private SearchHospitalizeActivity activity;

	public HospitalizeItemListener(SearchHospitalizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		JSONObject place = (JSONObject) v.getTag();
		// getCallingActivity is non-null only when the screen was started with
		// startActivityForResult, so plain browsing falls through to the info page.
		if (activity.getCallingActivity() != null) {
			// picking a place for the price screen
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("hospitalize", place.toString()));
			activity.finish();
			return;
		}
		// Reuses the info listener to open the same page that the info button opens.
		new HospitalizeInfoClickListener(activity, place.optInt("id"), place.optString("name")).onClick(v);
	}
}
