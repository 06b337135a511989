/*
 * Adapts ActionCallback to the clinic form: any success, whatever its arguments, runs the screen's
 * submit-success handling.
 */
package unnamed;

import com.dorvavan.uetogether.activity.set.ClinicAddActivity;

/**
 * Run once a clinic application and both its certificate photos are on the server.
 */
public class ClinicAddCallback extends ActionCallback {
	private ClinicAddActivity activity;

	public ClinicAddCallback(ClinicAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		ClinicAddActivity.handleSubmitSuccess(activity);
	}
}
