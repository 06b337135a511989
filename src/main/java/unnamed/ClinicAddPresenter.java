/*
 * Runs a three-step chain on one presenter: the CLINIC_ADD reply starts the front upload, the next
 * reply starts the back upload, and the one after ends the chain. applyId and backSent carry the
 * state between replies, so the steps depend on arriving in this order.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicAddActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * Takes the replies of a clinic application: once it is stored, the front and then the back
 * certificate photo are uploaded to it, and then the submit callback runs.
 */
public class ClinicAddPresenter extends BasePresenter {
	private ClinicAddActivity activity;
	private ActionCallback submitCallback;
	private int applyId;
	private boolean backSent;

	public ClinicAddPresenter(Context context, ClinicAddActivity activity, ActionCallback submitCallback) {
		super(context);
		this.activity = activity;
		this.submitCallback = submitCallback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.CLINIC_ADD.equals(api)) {
			applyId = result.optInt("id");
			// Reset here so a second application from the same screen goes through both uploads
			// again.
			backSent = false;
			upload(activity.frontLayout, "cfront");
		} else if (!backSent) {
			backSent = true;
			upload(activity.backLayout, "cback");
		} else {
			ClinicAddActivity.getLoadingHelper(activity).dismiss();
			submitCallback.call();
		}
	}

	private void upload(View photoLayout, String type) {
		// The layout's tag must hold the photo's URI as text; only its path is used to build the
		// File.
		File file = new File(Uri.parse(photoLayout.getTag().toString()).getPath());
		UserApi.uploadClinicFile(activity, applyId, type, file, this);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		// A failing step ends the chain; backSent stays as it is until the next CLINIC_ADD reply
		// resets it.
		ClinicAddActivity.getLoadingHelper(activity).dismiss();
	}
}
