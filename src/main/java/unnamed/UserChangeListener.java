/*
 * Turns each onUserChanged callback into a MyselfActivity.refreshUser call on the activity passed
 * in at construction.
 */
package unnamed;

import com.dorvavan.uetogether.fragment.MyselfActivity;

/**
 * Another user logged in (or out): the Me page shows the user as now.
 */
public class UserChangeListener implements OnUserChangedListener {
	private final MyselfActivity activity;

	public UserChangeListener(MyselfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserChanged() {
		// No event data is passed, so every change triggers the same refresh.
		MyselfActivity.refreshUser(activity);
	}
}
