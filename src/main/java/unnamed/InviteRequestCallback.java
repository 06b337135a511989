/*
 * Any reply other than the remarks list, such as an add or a delete, starts a new remarks request
 * with this same callback, so the list redraws when that reply arrives. onFinish hides the loading
 * helper after every request, the reloads included.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;

import org.json.JSONObject;

/**
 * Takes the replies about the clinic's other services: the list is drawn; after one is added or
 * deleted the list loads again.
 */
public class InviteRequestCallback extends BasePresenter {
	private ClinicDoctorInviteActivity activity;

	public InviteRequestCallback(Context context, ClinicDoctorInviteActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.CLINIC_REMARKS.equals(api)) {
			ClinicDoctorInviteActivity.showRemarks(activity, result.optJSONArray("remarkList"));
		} else {
			// Reloads the remarks with this callback, so that reply goes through the branch above.
			UserApi.getClinicRemarks(activity, activity.clinicId, this);
		}
	}

	@Override
	public void onFinish(String api) {
		ClinicDoctorInviteActivity.getLoadingHelper(activity).dismiss();
	}
}
