/*
 * Forwards each received broadcast to the settings screen given at construction by calling
 * SetActivity.refreshLoginState on it, without reading the context or intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.set.SetActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * A user logged in or out: the settings screen shows the new state.
 */
public class UserChangeBroadcastReceiver extends DorvavanPatientBroadcastReceiver {
	/**
	 * Fixed at construction, so every broadcast refreshes this same activity instance.
	 */
	private final SetActivity activity;

	public UserChangeBroadcastReceiver(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		SetActivity.refreshLoginState(activity);
	}
}
