/*
 * Lets the base presenter handle the reply first, then passes its list array to the activity; a
 * reply without list hands null to fillSymptoms.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.doctor.SymptomListActivity;

import org.json.JSONObject;

/**
 * Takes the symptoms of a body section and shows them as the screen's buttons.
 */
public class SymptomRequestCallback extends ActionPresenter {
	private SymptomListActivity activity;

	public SymptomRequestCallback(SymptomListActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		super.onSuccess(api, result);
		SymptomListActivity.fillSymptoms(activity, result.optJSONArray("list"));
	}
}
