/*
 * Keeps an ApiHelper for the activity and calls its showImages with false as the third argument.
 */
package unnamed;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorvavan.common.vo.ImageBean;

import java.util.List;

/**
 * Shows a row of pictures of the server as thumbnails.
 */
public class ImageGalleryHelper {
	private final ApiHelper helper;

	public ImageGalleryHelper(Activity activity) {
		helper = new ApiHelper(activity);
	}

	public void showImages(LinearLayout layout, List<ImageBean> images) {
		helper.showImages(layout, images, false);
	}
}
