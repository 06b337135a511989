/*
 * Opens the gallery activity with the picture index, the list, the title and a flag for the
 * right-hand control.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;

import java.util.ArrayList;

/**
 * Shows pictures full screen in the photo gallery.
 */
public class ImageViewer {
	/**
	 * Mode of a gallery that only shows the pictures, with no comments button.
	 */
	public static final int MODE_VIEW_ONLY = 2;

	/**
	 * Opens the gallery on the picture at index, under the title (none when null).
	 */
	public static void showImages(Activity activity, int index, ArrayList<ImageBean> images, String title, int mode) {
		Intent intent = new Intent(activity, TodayPhotoGalleryActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imglist", images);
		intent.putExtra("title", title);
		// True only for MODE_VIEW_ONLY, so every other mode value leaves the right-hand control
		// shown.
		intent.putExtra("rightHide", mode == MODE_VIEW_ONLY);
		activity.startActivity(intent);
	}
}
