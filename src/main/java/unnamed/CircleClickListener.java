/*
 * Moves the one shared check-mark view between circle containers and records the tapped circle's
 * index on the habit screen.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvavan.uetogether.activity.today.HabitActivity;

/**
 * A colour circle (tagged with its index in HabitConfig.getColors()) becomes the chosen one: the
 * check mark moves onto it.
 */
public class CircleClickListener implements View.OnClickListener {
	private HabitActivity activity;

	public CircleClickListener(HabitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A view can have only one parent, so the mark is detached from its old container before
		// it is added to the tapped circle's.
		ImageView chosen = HabitActivity.getChosenImage(activity);
		((ViewGroup) chosen.getParent()).removeView(chosen);
		((ViewGroup) v.getParent()).addView(chosen);
		// The tag must be an Integer, or this cast throws.
		HabitActivity.setChosenIndex(activity, (Integer) v.getTag());
	}
}
