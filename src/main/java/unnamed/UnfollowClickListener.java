/*
 * Closes the question dialog first, then hands the page to GeneralClickListener.toggleFollow,
 * which makes the follow change.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * "取消关注" in the unfollow question: stops following the page's user.
 */
public class UnfollowClickListener implements View.OnClickListener {
	private UserShareListActivity activity;
	private Dialog dialog;

	public UnfollowClickListener(UserShareListActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		GeneralClickListener.toggleFollow(activity);
	}
}
