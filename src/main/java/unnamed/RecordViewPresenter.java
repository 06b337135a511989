/*
 * When the record detail arrives, the whole JSON is stored on the activity for later editing and
 * the text views are filled field by field. picList goes to the picture adapter, and the activity
 * then rebuilds the course list from the same result. The loading dialog is dismissed in onFinish
 * whatever the outcome.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.RecordViewActivity;

import org.json.JSONObject;

/**
 * Takes the record detail: shows the patient, department, visit day, diagnosis, advice and
 * pictures, keeps the record for editing, and lists its courses newest first.
 */
public class RecordViewPresenter extends BasePresenter {
	private RecordViewActivity activity;

	public RecordViewPresenter(Context context, RecordViewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		activity.recordJson = result;
		activity.nameTv.setText(result.optString("name"));
		// A gender of 0 shows female and any other value shows male. A missing gender reads as 0.
		activity.sexTv.setText(result.optInt("gender") == 0 ? "女" : "男");
		activity.ageTv.setText(result.optInt("age") + "岁");
		JSONObject department = result.optJSONObject("department");
		// A record without a department object shows an empty department.
		activity.departTv.setText(department == null ? "" : department.optString("name"));
		activity.dateTv.setText(DateUtils.formatDate(result.optLong("handleDay")));
		activity.diagnoseTv.setText(result.optString("diagnosisResults"));
		activity.exhortTv.setText(result.optString("patientCondition"));
		activity.picAdapter.showPics(result.optJSONArray("picList"));
		RecordViewActivity.refreshRecords(activity, result, true);
	}

	@Override
	public void onFinish(String api) {
		RecordViewActivity.getLoadingHelper(activity).dismiss();
	}
}
