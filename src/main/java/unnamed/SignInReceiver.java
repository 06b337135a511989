/*
 * Reloads the sign-in screen whenever the shared patient broadcast arrives; the intent is not
 * inspected, and refresh(true) runs whatever it carries.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * Another user logged in or out: the sign-in screen loads his habits.
 */
public class SignInReceiver extends DorvavanPatientBroadcastReceiver {
	private SignInActivity activity;

	public SignInReceiver(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		activity.refresh(true);
	}
}
