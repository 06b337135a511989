/*
 * Handles a successful save reply: it shows a toast and closes the form with RESULT_OK for the
 * screen that opened it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Takes the reply of saving a payout account: the form closes with RESULT_OK.
 */
public class AlipayAddPresenter extends BasePresenter {
	private Activity activity;

	public AlipayAddPresenter(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		ResourceUtil.showToast("保存成功");
		// The result is set before finish so that it reaches the opener's onActivityResult.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
