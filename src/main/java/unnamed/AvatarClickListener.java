/*
 * Tap handler for the header of the user's own page. It switches the screen out of its custom
 * result mode, then starts the photo helper with request code 2, so the picture comes back through
 * the screen's own result handling.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

/**
 * On the user's own page a tap on the header takes a new avatar photo (request 2; the screen
 * crops it as request 3 and uploads it).
 */
public class AvatarClickListener implements View.OnClickListener {
	private UserShareListActivity activity;

	public AvatarClickListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserShareListActivity.setCustomResultMode(activity, false);
		UserShareListActivity.getPhotoHelper(activity).takePhoto(2);
	}
}
