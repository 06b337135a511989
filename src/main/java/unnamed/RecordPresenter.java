/*
 * Splits the symptom screen's answers by api. A CASE_SYMPTOM success hands the record id, voice
 * note, pictures and progress dialog to RecordCallback, whose done step calls onUpdateSuccess. Any
 * other success is the initial load; it is passed to onDataLoaded before the dialog closes. On an
 * error the dialog is dismissed after the base handling.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.SymptomActivity;

import org.json.JSONObject;

/**
 * Takes the symptom screen's replies: the record's pictures loaded, or the symptom saved, after
 * which the voice note and pictures are sent and the screen closes.
 */
public class RecordPresenter extends ActionPresenter {
	private final SymptomActivity activity;
	private final RecordCallback callback;

	public RecordPresenter(Context context, SymptomActivity activity, RecordCallback callback) {
		super(context);
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (api.equals(UserApi.CASE_SYMPTOM)) {
			// The dialog stays open here. RecordCallback dismisses it after the last upload or on
			// an upload error.
			callback.send(SymptomActivity.getRecordId(activity), SymptomActivity.getAudioFile(activity),
					SymptomActivity.isAudioDeleted(activity), SymptomActivity.getPictureList(activity),
					SymptomActivity.getProgressDialog(activity), new Runnable() {
						@Override
						public void run() {
							SymptomActivity.onUpdateSuccess(activity);
						}
					});
		} else {
			SymptomActivity.onDataLoaded(activity, result);
			// Dismissed after onDataLoaded, so the screen is filled in before the dialog goes
			// away.
			SymptomActivity.getProgressDialog(activity).dismiss();
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		SymptomActivity.getProgressDialog(activity).dismiss();
	}
}
