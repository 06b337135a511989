/*
 * Handles the reply to adding a message to an order on ReservationActivity. On success it clears
 * the typed text and removes every row of the message layout. It then reloads the order page
 * through PatientBaseActivity.reload with true. onFinish dismisses the shared loading dialog.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;

import org.json.JSONObject;

/**
 * A message stored on the order: the field is emptied and the order shown again with it.
 */
public class RemarkSubmitCallback extends BasePresenter {
	private ReservationActivity activity;

	public RemarkSubmitCallback(Context context, ReservationActivity activity, String remark) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		((EditText) activity.findViewById(R.id.orders_add_remark_et)).setText("");
		((ViewGroup) activity.findViewById(R.id.orders_remark_layout_ll)).removeAllViews();
		PatientBaseActivity.reload(activity, true);
	}

	@Override
	public void onFinish(String api) {
		PatientBaseActivity.getLoadingHelper(activity).dismiss();
	}
}
