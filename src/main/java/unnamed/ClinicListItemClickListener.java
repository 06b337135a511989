/*
 * Reads the tapped row's clinic through the AdapterView and starts the clinic screen with that
 * clinic's id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

import org.json.JSONObject;

/**
 * A tapped clinic row opens that clinic's page.
 */
public class ClinicListItemClickListener implements AdapterView.OnItemClickListener {
	private ClinicListActivity activity;

	public ClinicListItemClickListener(ClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's own adapter counts the search header, so the row is read through it.
		JSONObject clinic = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, ClinicActivity.class);
		// A row without an id sends 0; the key is the lowercase "clinicid", which the clinic
		// screen has to read under that exact name.
		intent.putExtra("clinicid", clinic.optInt("id"));
		activity.startActivity(intent);
	}
}
