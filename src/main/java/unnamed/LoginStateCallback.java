/*
 * Fills the Me page from the user info reply. The base class's onSuccess runs first; then, on a
 * zero resCode, show writes the user's fields into the page's user info and views, along with the
 * shared counters, the account and certification states, and which manage tabs stay. On finish the
 * page's refresh indicator stops, whatever the outcome.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.fragment.MyselfActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Takes the logged-in user's info on the Me page: the header (name, job, department, hospital,
 * avatar), the counters, the certification state, and the tabs the user has (a doctor's, and a
 * clinic's for a doctor of one; the patient's always).
 */
public class LoginStateCallback extends IncomeCallbackHolder {
	private final MyselfActivity activity;

	public LoginStateCallback(Context context, MyselfActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		super.onSuccess(response, result);
		if (result.optInt("resCode") == 0) {
			show(result);
		}
	}

	private void show(JSONObject user) {
		MyselfActivity a = activity;
		boolean doctor = user.optInt("doctorFlag") == 1;
		a.userInfo.setUserId(user.optInt("id"));
		a.userInfo.setName(user.optString("name"));
		a.userInfo.setAvatarUrl(user.optString("logoLink"));
		a.userInfo.setGender(user.optInt("gender"));
		// A birthday of 0 means none, and it is stored as an empty text rather than a formatted
		// date.
		a.userInfo.setBirthday(user.optLong("birthday") == 0 ? "" : DateUtils.formatDate(user.optLong("birthday")));
		a.userNameText.setText(user.optString("name"));
		a.userPositionText.setText(user.optString("jobTitle"));
		a.userDepartmentText.setText(user.optString("departmentName"));
		a.userHospitalText.setText(user.optString("hospitalName"));
		a.imageLoader.displayImage(user.optString("logoLink"), a.avatarImage, a.defaultAvatarOptions);
		a.doctorId = user.optInt("doctorId");
		a.clinicId = user.optInt("clinicId");
		// 1: no payout account yet, the button opens the chooser; 0: it opens the saved one.
		a.accountType = user.optInt("accountFlag") == 1 ? 0 : 1;
		a.doctorStatus = user.optInt("doctorFlag");
		// For example, status 3 gives 3 even without a certificate, while another status with a
		// certificate gives 1.
		a.certificateStatus = user.optInt("status") == 3 ? 3 : user.has("certificate") ? 1 : 0;
		MyselfActivity.setCertificateStatus(a, a.certificateStatus);
		// The counters go into AppConfig2's static fields, which LogoutClickListener sets back to
		// 0.
		AppConfig2.collectCount = user.optInt("storeCount");
		AppConfig2.followCount = user.optInt("listenCount");
		AppConfig2.myOrderCount = user.optInt("orderCount");
		AppConfig2.taskCount = user.optInt("taskCount");
		a.collectNumText.setText(String.valueOf(AppConfig2.collectCount));
		a.followNumText.setText(String.valueOf(AppConfig2.followCount));
		a.fansNumText.setText(String.valueOf(user.optInt("fansCount")));
		// Tab 0 needs a doctor with a clinic and tab 1 needs a doctor. For example, a doctor with
		// clinicId 0 keeps tab 1, which is selected, while a patient keeps only tab 2, which is
		// then selected.
		if (!doctor || a.clinicId <= 0) {
			MyselfActivity.hideManageTabOf(a, 0);
		}
		if (!doctor) {
			MyselfActivity.hideManageTabOf(a, 1);
		}
		MyselfActivity.selectManageTabOf(a, doctor ? 1 : 2);
	}

	@Override
	public void onFinish() {
		activity.stopRefreshing();
	}
}
