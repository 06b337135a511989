/*
 * The presenter for the triage list request. After the base class's own success handling, it
 * passes the reply's "list" array to TriageActivity.fillTriage; optJSONArray gives null when that
 * key is absent.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.doctor.TriageActivity;

import org.json.JSONObject;

/**
 * Takes the triage sections: each group of the list fills its gender's page.
 */
public class TriageRequestCallback extends ActionPresenter {
	private TriageActivity activity;

	public TriageRequestCallback(TriageActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		super.onSuccess(api, result);
		TriageActivity.fillTriage(activity, result.optJSONArray("list"));
	}
}
