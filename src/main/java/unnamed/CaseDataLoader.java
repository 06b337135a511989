/*
 * Routes each reply of the case screen by its api name into the screen's static builders, and
 * dismisses the progress dialog when a request ends.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.CaseShowActivity;

import org.json.JSONObject;

/**
 * Takes the case screen's replies: the record (patient, symptom, visits) and a visit opened on
 * it (its description and the doctor's advice).
 */
public class CaseDataLoader extends ActionPresenter {
	private final CaseShowActivity activity;

	public CaseDataLoader(Context context, CaseShowActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// Only VISIT_DETAIL fills the visit part; a reply from any other api is taken as the
		// record itself and builds the header, symptoms and visit list.
		if (api.equals(UserApi.VISIT_DETAIL)) {
			CaseShowActivity.addVisitDetail(activity, result);
			CaseShowActivity.addDoctorSuggestion(activity, 0, result);
		} else {
			CaseShowActivity.bindBaseInfo(activity, result);
			CaseShowActivity.addSymptomView(activity, result);
			CaseShowActivity.addVisitList(activity, result);
		}
	}

	@Override
	public void onFinish(String api) {
		// Dismissing here rather than in onSuccess closes the dialog whatever the reply was.
		CaseShowActivity.getProgressHelper(activity).dismiss();
	}
}
