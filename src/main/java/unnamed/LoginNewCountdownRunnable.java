/*
 * Runs once a second on the screen's handler while the screen's countdown is above 0, showing that
 * count on the send button and lowering it by one. At 0 it stops posting itself and restores the
 * button.
 */
package unnamed;

import android.text.Html;
import android.widget.Button;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

/**
 * The login screen's countdown after a code was sent: each second the send button shows the
 * seconds left; at 0 it can send again.
 */
public class LoginNewCountdownRunnable implements Runnable {
	private LoginNewActivity activity;

	public LoginNewCountdownRunnable(LoginNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int countdown = LoginNewActivity.getCountdown(activity);
		Button button = LoginNewActivity.getSendCodeButton(activity);
		if (countdown > 0) {
			button.setEnabled(false);
			button.setText(Html.fromHtml(activity.getString(R.string.str_login_send_code_success, countdown)));
			// For example, a count of 3 shows 3, 2 and 1, and the fourth run, a second later,
			// turns the button back on.
			LoginNewActivity.setCountdown(activity, countdown - 1);
			LoginNewActivity.getHandler(activity).postDelayed(this, 1000);
		} else {
			button.setEnabled(true);
			button.setText(R.string.str_send_code);
		}
	}
}
