package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import org.json.JSONObject;

/**
 * A tapped doctor row opens the doctor's page.
 */
public class DoctorItemClickListener implements AdapterView.OnItemClickListener {
	private Activity activity;

	public DoctorItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof JSONObject) {
			Intent intent = new Intent(activity, DoctorInfoActivity.class);
			intent.putExtra("doctorId", ((JSONObject) item).optInt("id"));
			activity.startActivity(intent);
		}
	}
}
