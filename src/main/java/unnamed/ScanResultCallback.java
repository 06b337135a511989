/*
 * Handles the reply to joining a clinic by a scanned code. Building this callback shows the
 * activity's loading dialog at once, so it should be created just as the request starts. Success
 * reads the clinic JSON, toasts its name and opens ClinicActivity with its id under "clinicid".
 * onFinish dismisses the dialog and finishes the scanner.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.set.MipcaActivityCapture;

import org.json.JSONObject;

/**
 * Takes the reply to a scanned clinic code: the user has joined the clinic, whose page opens;
 * either way the scanner closes. The loading dialog shows while the request runs.
 */
public class ScanResultCallback extends BasePresenter {
	private MipcaActivityCapture activity;

	public ScanResultCallback(Context context, MipcaActivityCapture activity) {
		super(context);
		this.activity = activity;
		MipcaActivityCapture.getApiClient(activity).show(activity, false);
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		JSONObject clinic = result.optJSONObject("clinic");
		UiUtil.showToast("已加入诊所" + clinic.optString("name"));
		Intent intent = new Intent(activity, ClinicActivity.class);
		intent.putExtra("clinicid", clinic.optInt("id"));
		activity.startActivity(intent);
	}

	@Override
	public void onFinish(String api) {
		MipcaActivityCapture.getApiClient(activity).dismiss();
		activity.finish();
	}
}
