/*
 * Closes the unfollow question's dialog given at construction and sends nothing, so the follow
 * stays in place.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * "保持关注" in the unfollow question: nothing changes.
 */
public class KeepFollowClickListener implements View.OnClickListener {
	private Dialog dialog;

	public KeepFollowClickListener(UserShareListActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
