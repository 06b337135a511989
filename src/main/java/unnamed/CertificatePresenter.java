/*
 * Links the certification form's reply to the photo upload: success hands the new record's id to
 * the callback, and failure runs the base error handling and closes the loading dialog.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.CertificateActivity;

import org.json.JSONObject;

/**
 * Takes the reply to the certification form: its photos are then sent (SubmitCallback).
 */
public class CertificatePresenter extends BasePresenter {
	private final CertificateActivity activity;
	private final SubmitCallback callback;

	public CertificatePresenter(Context context, CertificateActivity activity, SubmitCallback callback) {
		super(context);
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// optLong gives 0 when the reply has no id, and that 0 is still sent on; the dialog is
		// left up here for the upload that follows.
		callback.send(result.optLong("id"));
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		CertificateActivity.getLoadingHelper(activity).dismiss();
	}
}
