/*
 * On the shared patient broadcast the stats screen checks the login state: logged in, recreate
 * rebuilds the activity so its stats load again for the user now logged in; logged out, the screen
 * closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.TodaySignInStatActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * Another user logged in: the stats screen starts over with his stats; logged out, it closes.
 */
public class SignInUserChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private TodaySignInStatActivity activity;

	public SignInUserChangeReceiver(TodaySignInStatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		if (UserApi.isLogin(activity)) {
			activity.recreate();
		} else {
			activity.finish();
		}
	}
}
