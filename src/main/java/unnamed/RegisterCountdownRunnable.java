/*
 * Runs on the activity's handler once a second after a code is sent. A null stored value means a
 * new countdown, which starts at the limit. Each tick shows the remaining seconds, stores one less
 * and posts itself again. At 0 it clears the value and turns sending back on.
 */
package unnamed;

import android.text.Html;
import android.widget.Button;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.RegisterActivity;

/**
 * The register screen's countdown after a code was sent: each second the send button shows the
 * seconds left; at 0 a code can be sent again.
 */
public class RegisterCountdownRunnable implements Runnable {
	private RegisterActivity activity;

	public RegisterCountdownRunnable(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Integer value = RegisterActivity.getCountdownValue(activity);
		// Example: with a limit of 60, the ticks show 60 down to 1, and about 60 seconds after the
		// start the next tick resets the button.
		int countdown = value == null ? RegisterActivity.getCountdownLimit(activity) : value;
		Button button = RegisterActivity.getSendCodeButton(activity);
		if (countdown > 0) {
			RegisterActivity.setSendEnabled(activity, false);
			button.setEnabled(false);
			button.setText(Html.fromHtml(activity.getString(R.string.str_login_send_code_success, countdown)));
			RegisterActivity.setCountdownValue(activity, countdown - 1);
			RegisterActivity.getHandler(activity).postDelayed(this, 1000);
		} else {
			// Reset to null so the next send starts again from the limit.
			RegisterActivity.setCountdownValue(activity, null);
			RegisterActivity.setSendEnabled(activity, true);
			button.setEnabled(true);
			button.setText(R.string.str_send_code);
		}
	}
}
