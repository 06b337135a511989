/*
 * Handles the order detail request. onSuccess hands the whole result JSON to
 * ReservationActivity.bindOrder to fill the page. onFinish dismisses the loading dialog of
 * PatientBaseActivity's helper.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;

import org.json.JSONObject;

/**
 * Takes the order's detail and shows it.
 */
public class ReservationLoadCallback extends BasePresenter {
	private ReservationActivity activity;

	public ReservationLoadCallback(Context context, ReservationActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		ReservationActivity.bindOrder(activity, result);
	}

	@Override
	public void onFinish(String api) {
		PatientBaseActivity.getLoadingHelper(activity).dismiss();
	}
}
