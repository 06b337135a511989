/*
 * A reply with resCode 0 hands the service id to the activity's photo upload; any other code goes
 * to onError with the server's message. onFinish dismisses the loading helper whatever the
 * outcome.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * The edited service is stored: its new pictures are uploaded next.
 */
public class SubmitServiceCallback extends JsonResponseCallback {
	private ClinicServiceAddNewActivity activity;

	public SubmitServiceCallback(Context context, ClinicServiceAddNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		if (result.optInt("resCode") == 0) {
			ClinicServiceAddNewActivity.uploadPhotos(activity, result.optInt("id"));
		} else {
			onError(result.optInt("resCode"), result.optString("resMsg"));
		}
	}

	@Override
	public void onFinish() {
		ClinicServiceAddNewActivity.getLoadingHelper(activity).dismiss();
	}
}
