/*
 * PagerAdapter over ImageBean items that setData copies into its own list. Each page is a new
 * ImageView, added in instantiateItem and removed in destroyItem. The view itself serves as the
 * page's key.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集的页面: one picture of the set per page.
 */
public class GalleryPagerAdapter extends PagerAdapter {
	private Activity activity;
	/**
	 * The adapter keeps its own list, which is cleared and refilled, so later changes to the
	 * caller's list are not seen.
	 */
	private List<ImageBean> images = new ArrayList<ImageBean>();

	public GalleryPagerAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param list the set's ImageBeans; null shows nothing
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setData(ArrayList list) {
		images.clear();
		if (list != null) {
			images.addAll(list);
		}
		// getItemPosition is not overridden, so pages already built keep their pictures until the
		// pager creates them again.
		notifyDataSetChanged();
	}

	public ImageBean getItem(int position) {
		return images.get(position);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the ImageView itself, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are not reused; every page builds a new ImageView.
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.display(activity, images.get(position).getLink(), R.drawable.bg_imgdefault, imageView, false);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
