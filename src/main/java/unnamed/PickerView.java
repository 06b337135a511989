/*
 * Shows the images as an ImagePicker banner, with optional auto-play. destroy just pauses the
 * banner, and that pause is all its teardown.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;

import java.util.List;

/**
 * The pictures of a service as a banner (see ImagePicker's banner form).
 */
public class PickerView extends ImagePicker {

	public PickerView(Activity activity, ViewGroup container, int height, List<ImageBean> images, boolean autoPlay) {
		super(activity, container, height, images, autoPlay);
	}

	public void destroy() {
		pause();
	}
}
