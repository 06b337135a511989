/*
 * Dispatches the stats screen's clicks by view id. The switch button sets a pending-switch flag,
 * then starts a flip around the main view's centre with the activity as flip listener, so the
 * activity can swap week and month when the flip calls back. Sharing reads the text stored as the
 * visible panel's tag.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.TodaySignInStatActivity;
import com.dorvavan.uetogether.util.ShareUtil;

/**
 * 签到统计的按钮: back; the week/month switch, which turns the stats over (the screen swaps them
 * halfway); sharing the stats shown.
 */
public class SignInStatClickListener implements View.OnClickListener {
	private TodaySignInStatActivity activity;

	public SignInStatClickListener(TodaySignInStatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_left_iv) {
			activity.finish();
		} else if (id == R.id.head_right_tv) {
			View main = activity.findViewById(R.id.si_stat_main_view_rl);
			// The pivot is the centre of the main view's current size: 720 by 1000 pixels gives
			// 360, 500.
			FlipAnimation flip = new FlipAnimation(main.getWidth() / 2f, main.getHeight() / 2f, true);
			flip.setFlipListener(activity);
			TodaySignInStatActivity.setPendingSwitch(activity, true);
			main.startAnimation(flip);
		} else if (id == R.id.si_stat_share_dcbtn) {
			// Only a VISIBLE week container means week; anything else selects the month panel.
			boolean week = activity.findViewById(R.id.si_stat_week_container_view).getVisibility() == View.VISIBLE;
			Object text = activity.findViewById(week ? R.id.si_stat_week_view : R.id.si_stat_month_view).getTag();
			// A null tag means that panel's stats have not loaded, so nothing is shared.
			if (text != null) {
				DatePicker.showShareDialog(activity, ShareUtil.ShareType.NEWS.value, "我的健康打卡\n" + text);
			}
		}
	}
}
