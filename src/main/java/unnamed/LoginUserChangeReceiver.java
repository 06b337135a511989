/*
 * When the receiver is handed a broadcast and a user is now logged in, it closes the login screen
 * it was built for, so a logout leaves that screen open.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.user.LoginActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * Closes the password login screen once a user is logged in, wherever that happened.
 */
public class LoginUserChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private LoginActivity activity;

	public LoginUserChangeReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		if (LoginChecker.isLoggedIn()) {
			activity.finish();
		}
	}
}
