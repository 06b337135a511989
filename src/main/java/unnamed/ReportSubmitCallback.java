/*
 * Handles the reply to a report. onSaved toasts a thank-you and finishes ReportActivity, and
 * onFinish dismisses the activity's loading helper. IncomeCallbackHolder decides when each hook
 * runs.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ReportActivity;

/**
 * Takes the reply to a report: thanks and closes the screen; the loading dialog goes either way.
 */
public class ReportSubmitCallback extends IncomeCallbackHolder {
	private final ReportActivity activity;

	public ReportSubmitCallback(Context context, ReportActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSaved() {
		UiUtil.showToast("举报成功，我们会尽快处理");
		activity.finish();
	}

	@Override
	public void onFinish() {
		ReportActivity.getHelper(activity).dismiss();
	}
}
