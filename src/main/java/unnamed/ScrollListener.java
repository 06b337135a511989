/*
 * Pinning works by showing a second bar, count_pin_ll, and hiding it again once the scroll drops
 * below the threshold.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.widget.PinScrollView;

/**
 * Pins the counts bar of one's own clinic to the top once its place has scrolled by.
 */
public class ScrollListener implements PinScrollView.OnScrollListener {
	private ClinicActivity activity;

	public ScrollListener(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(int scrollY) {
		// The bar is pinned once scrollY reaches count_ll's top. A scrollY of 0 never pins, even
		// when that top is 0.
		boolean pinned = scrollY > 0 && scrollY >= activity.findViewById(R.id.count_ll).getTop();
		activity.findViewById(R.id.count_pin_ll).setVisibility(pinned ? View.VISIBLE : View.GONE);
	}
}
