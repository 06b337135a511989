/*
 * Holds one suggestion object and, on click, starts DoctorInfoActivity with its "creator" as the
 * "doctorId" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;

import org.json.JSONObject;

/**
 * The head of a doctor's suggestion in the record view: opens that doctor's page.
 */
public class HeadClickListener implements View.OnClickListener {
	private RecordViewActivity activity;
	private JSONObject suggest;

	public HeadClickListener(RecordViewActivity activity, JSONObject suggest) {
		this.activity = activity;
		this.suggest = suggest;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DoctorInfoActivity.class);
		// optInt gives 0 when "creator" is missing, so the page then opens with doctorId 0.
		intent.putExtra("doctorId", suggest.optInt("creator"));
		activity.startActivity(intent);
	}
}
