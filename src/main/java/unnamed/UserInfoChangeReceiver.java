/*
 * Answers each received broadcast by calling MyselfActivity.refreshUser on the activity given at
 * construction, and never reads the broadcast's context or intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.fragment.MyselfActivity;

/**
 * The user changed his details: the Me page shows the user as now.
 */
public class UserInfoChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private final MyselfActivity activity;

	public UserInfoChangeReceiver(MyselfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		// Refreshes the whole user view instead of single fields, since no changed details are
		// taken from the intent.
		MyselfActivity.refreshUser(activity);
	}
}
