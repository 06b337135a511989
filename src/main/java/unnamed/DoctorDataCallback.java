/*
 * One callback serves both the load and the save of DoctorData and tells them apart by the api
 * string in onSuccess. Both paths end in onFinish, which dismisses what DoctorData.getApiClient
 * returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.dorvavan.uetogether.activity.set.DoctorData;

import org.json.JSONObject;

/**
 * Takes the doctor's data: loaded (the last certification form, else the user's own info, and
 * its photos), or saved (the screen closes).
 */
public class DoctorDataCallback extends BasePresenter {
	private final DoctorData activity;

	public DoctorDataCallback(Context context, DoctorData activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// Only the save call has api DOCTOR_DATA; any other api is taken as a load.
		if (api.equals(UserApi.DOCTOR_DATA)) {
			UiUtil.showToast("保存成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			return;
		}
		JSONObject form = result.optJSONObject("certificate");
		if (form == null) {
			// An empty form makes every field below fall back to the user's own info.
			form = new JSONObject();
		}
		// Each field prefers the certificate value and falls back to the profile value; for
		// example, a form without "hospital" shows the result's hospitalName.
		DoctorData.getNameView(activity).setText(form.optString("name", result.optString("name")));
		DoctorData.getHospitalView(activity).setText(form.optString("hospital", result.optString("hospitalName")));
		DoctorData.getDepartmentView(activity).setText(form.optString("department", result.optString("departmentName")));
		DoctorData.getCellphoneView(activity).setText(form.optString("cellphone", result.optString("mobile")));
		activity.positionEdit.setText(form.optString("position", result.optString("jobTitle")));
		// cartno, idea and skill have no profile fallback and show nothing when the form lacks
		// them.
		activity.cartNoEdit.setText(form.optString("cartno"));
		activity.ideaEdit.setText(form.optString("idea"));
		activity.skillEdit.setText(form.optString("skill"));
		DoctorData.onCertificatesLoaded(activity, form.optJSONArray("picList"));
	}

	@Override
	public void onFinish(String api) {
		DoctorData.getApiClient(activity).dismiss();
	}
}
