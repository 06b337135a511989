package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.doctor.DoctorListActivity;

/**
 * A symptom picked in self-triage searches the doctors for it: the doctor search below the
 * triage screens is brought back (they close) with the symptom as its keyword.
 */
public class SymptomClickListener implements View.OnClickListener {
	private Activity activity;
	private int id;
	private String name;

	public SymptomClickListener(Activity activity, int id, String name) {
		this.activity = activity;
		this.id = id;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// ClickGuard.check gates each click; when it returns false nothing opens.
		if (ClickGuard.check()) {
			Intent intent = new Intent(activity, DoctorListActivity.class);
			intent.putExtra("keyword", name);
			// CLEAR_TOP finishes every screen above an existing DoctorListActivity, and SINGLE_TOP
			// hands that instance the intent through onNewIntent instead of starting a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
	}
}
