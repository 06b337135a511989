/*
 * Keeps the triage screen's gender state in step with the pager. Page 0 sets genderFlag true and
 * shows the male icon; any other position sets it false and shows the female icon.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.TriageActivity;

/**
 * Turning the triage page shows its gender's icon; genderFlag is set while the men's page shows.
 */
public class TriagePageListener implements ViewPager.OnPageChangeListener {
	private TriageActivity activity;

	public TriagePageListener(TriageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.genderFlag = position == 0;
		activity.genderView.setImageResource(position == 0 ? R.drawable.icon_male_big : R.drawable.icon_female_big);
	}

	/**
	 * Scroll progress and scroll state are not needed; only the settled page matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
