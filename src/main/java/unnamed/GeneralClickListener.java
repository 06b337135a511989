/*
 * Dispatches clicks on the user page by view id, taking the page's ids and follow state from the
 * accessors of UserShareListActivity. When the user is not followed, follow is sent at once;
 * otherwise the activity's unfollow dialog asks first, and both paths need a login. toggleFollow
 * is package-visible. It calls FollowApi and loads the user info again after the server answers.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.find.FindAddActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;
import com.dorvavan.uetogether.activity.user.AttentionActivity;

import java.util.ArrayList;

/**
 * 用户主页的按钮: back, publishing a share, the user's clinic and doctor pages, follow (or the unfollow question), the
 * avatar shown large, and on the user's own page the doctors he follows and the clinics he saved.
 */
public class GeneralClickListener implements View.OnClickListener {
	private UserShareListActivity activity;

	public GeneralClickListener(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.find_goto_add_btn) {
			// the new share comes back as result 9
			UserShareListActivity.setCustomResultMode(activity, true);
			// The publish screen is started with request code 1.
			activity.startActivityForResult(new Intent(activity, FindAddActivity.class), 1);
		} else if (id == R.id.user_clinic_iv) {
			Intent intent = new Intent(activity, ClinicViewActivity.class);
			intent.putExtra("clinicId", UserShareListActivity.getClinicId(activity));
			activity.startActivity(intent);
		} else if (id == R.id.user_doctor_info_iv) {
			Intent intent = new Intent(activity, DoctorInfoActivity.class);
			// getDoctorId's value is cast to int, so the extra is stored as an int.
			intent.putExtra("doctorId", (int) UserShareListActivity.getDoctorId(activity));
			activity.startActivity(intent);
		} else if (id == R.id.attention_iv) {
			// When checkLogin returns false, nothing more happens here.
			if (LoginChecker.checkLogin(activity)) {
				if (UserShareListActivity.getFollowStatus(activity) == 0) {
					toggleFollow(activity);
				} else {
					UserShareListActivity.openUnfollowDialog(activity);
				}
			}
		} else if (id == R.id.user_avatar_iv) {
			ArrayList<ImageBean> images = new ArrayList<ImageBean>();
			// The avatar view's tag must hold the image link as a String; it is shown as a set of
			// one picture opened at index 0.
			images.add(new ImageBean(0, "", (String) v.getTag()));
			ShareListAdapter.showPictures(activity, images, 0);
		} else if (UserShareListActivity.isSelfPage(activity) && (id == R.id.follow_num_ll || id == R.id.collect_num_ll)) {
			Intent intent = new Intent(activity, AttentionActivity.class);
			intent.putExtra("attentionDoctor", id == R.id.follow_num_ll);
			activity.startActivity(intent);
		}
	}

	/**
	 * Follows the page's user, or stops following him; the page then shows his info again.
	 */
	static void toggleFollow(final UserShareListActivity activity) {
		// The current status is read at call time, so FollowApi sends its opposite.
		FollowApi.toggleFollow(activity, UserShareListActivity.getFollowStatus(activity), UserShareListActivity.getUserId(activity),
				new ActionCallback() {
					@Override
					public void call(Object... args) {
						// The callback ignores its arguments (the id and the new status); loading
						// the user info again refreshes the status instead.
						UserShareListActivity.loadUserInfo(activity);
					}
				});
	}
}
