/*
 * Routes each received broadcast to MyselfActivity.refreshUser for the activity given at
 * construction, ignoring the context and intent it carries.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.fragment.MyselfActivity;

/**
 * The user logged in or out: the Me page shows the user as now.
 */
public class UserChangeReceiver extends DorvavanPatientBroadcastReceiver {
	/**
	 * Fixed at construction, so one receiver serves exactly one Me page instance.
	 */
	private final MyselfActivity activity;

	public UserChangeReceiver(MyselfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		MyselfActivity.refreshUser(activity);
	}
}
