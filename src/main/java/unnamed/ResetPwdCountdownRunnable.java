/*
 * Reposts itself on the activity's handler every 1000 ms. The seconds left are kept in the
 * activity as a nullable Integer.
 */
package unnamed;

import android.text.Html;
import android.widget.Button;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

/**
 * The reset-password screen's countdown after a code was sent: each second the send button shows
 * the seconds left; at 0 a code can be sent again.
 */
public class ResetPwdCountdownRunnable implements Runnable {
	private ResetPwdActivity activity;

	public ResetPwdCountdownRunnable(ResetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Integer value = ResetPwdActivity.getCountdownValue(activity);
		// Null means no countdown is running, so the first run starts from the limit. For example,
		// a limit of 60 shows 60 and stores 59. The 60th run shows 1 and stores 0, and the 61st
		// run takes the else branch.
		int countdown = value == null ? ResetPwdActivity.getCountdownLimit(activity) : value;
		Button button = ResetPwdActivity.getSendCodeButton(activity);
		if (countdown > 0) {
			button.setEnabled(false);
			button.setText(Html.fromHtml(activity.getString(R.string.str_login_send_code_success, countdown)));
			ResetPwdActivity.setCountdownValue(activity, countdown - 1);
			ResetPwdActivity.getHandler(activity).postDelayed(this, 1000);
		} else {
			// Reset to null so the next code request starts again from the full limit.
			ResetPwdActivity.setCountdownValue(activity, null);
			button.setEnabled(true);
			button.setText(R.string.str_send_code);
		}
	}
}
