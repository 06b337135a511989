/*
 * Each tap rebuilds the viewer's picture list from the activity's imagePaths, so it matches the
 * current selection, and opens the viewer at the tapped thumbnail's position.
 */
package unnamed;

import android.view.View;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.find.FindAddActivity;

import java.util.ArrayList;

/**
 * A thumbnail of the publish screen (tagged with its photo's address) shows the chosen photos
 * large, from that one.
 */
public class ThumbClickListener implements View.OnClickListener {
	private FindAddActivity activity;

	public ThumbClickListener(FindAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		for (Object path : activity.imagePaths) {
			// Only the path is filled in; the id is 0 and the name is an empty string for every
			// picture.
			images.add(new ImageBean(0, "", (String) path));
		}
		// indexOf compares the view's tag with the paths by equals, so the tag must be the same
		// path string that imagePaths holds.
		ShareListAdapter.showPictures(activity, images, activity.imagePaths.indexOf(v.getTag()));
	}
}
