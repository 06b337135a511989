/*
 * On each page change, stores the position on the activity and shows the description of the
 * picture at that position, taken from the GalleryPagerAdapter of img_content_cvp.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;

/**
 * 图集翻页: the counter and the description follow the picture shown.
 */
public class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private TodayPhotoGalleryActivity activity;

	public GalleryPageChangeListener(TodayPhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		TodayPhotoGalleryActivity.setCurrentPosition(activity, position);
		// The pager's adapter must be a GalleryPagerAdapter, and the position comes from the pager
		// itself, so getItem stays in range.
		GalleryPagerAdapter adapter = (GalleryPagerAdapter) ((ViewPager) activity.findViewById(R.id.img_content_cvp)).getAdapter();
		((TextView) activity.findViewById(R.id.img_desc_tv)).setText(adapter.getItem(position).getDescription());
	}
}
