/*
 * Dispatches clicks on the picture set screen by view id, reading the set's data from the intent
 * that opened the activity. showMore shows or hides the more panel and its shadow together. Every
 * action that leaves the screen or opens sharing closes the panel first.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * 图集的按钮: back, show/hide the description, the "more" panel (comments, share), share, and the
 * link to the clinic or doctor who posted the set.
 */
public class GalleryClickListener implements View.OnClickListener {
	private TodayPhotoGalleryActivity activity;

	public GalleryClickListener(TodayPhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent extras = activity.getIntent();
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.down_iv) {
			View desc = activity.findViewById(R.id.img_desc_parent_sv);
			// The description view is toggled between visible and gone on each tap.
			desc.setVisibility(desc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.right_iv) {
			// The right icon toggles the panel, and a tap on the shadow only closes it.
			showMore(activity.moreLayout.getVisibility() != View.VISIBLE);
		} else if (id == R.id.shadow_ll) {
			showMore(false);
		} else if (id == R.id.comment_btn) {
			showMore(false);
			Intent intent = new Intent(activity, TodayPostCommentActivity.class);
			// -1 is sent when the opening intent lacks itemCode.
			intent.putExtra("itemCode", extras.getIntExtra("itemCode", -1));
			activity.startActivity(intent);
		} else if (id == R.id.share_btn || id == R.id.share_iv) {
			showMore(false);
			ShareUtils.share(activity, extras.getStringExtra("title"), extras.getStringExtra("desc"),
					extras.getStringExtra("coverPicLink"), extras.getStringExtra("http_url"), activity.getString(R.string.app_name));
		} else if (id == R.id.goto_tv) {
			Intent intent;
			// A positive clinicId wins; otherwise the doctor page opens, with doctorId 0 when the
			// extra is absent.
			if (extras.getIntExtra("clinicId", 0) > 0) {
				intent = new Intent(activity, ClinicViewActivity.class);
				intent.putExtra("clinicId", extras.getIntExtra("clinicId", 0));
			} else {
				intent = new Intent(activity, DoctorInfoActivity.class);
				intent.putExtra("doctorId", extras.getIntExtra("doctorId", 0));
			}
			activity.startActivity(intent);
		}
	}

	private void showMore(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		activity.shadowLayout.setVisibility(visibility);
		activity.moreLayout.setVisibility(visibility);
		if (show) {
			// The shadow is brought to the front first and the panel after it, so the panel is
			// drawn above the shadow.
			activity.shadowLayout.bringToFront();
			activity.moreLayout.bringToFront();
		}
	}
}
