/*
 * Ties the banner form of ImagePicker to the service edit screen's banner container. The container
 * is looked up by id when the object is built, so the activity's layout must already be set.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

import java.util.List;

/**
 * The pictures of the service being edited, as a banner.
 */
public class ImageSelector extends ImagePicker {

	public ImageSelector(Context context, ClinicServiceAddNewActivity activity, int height, List<ImageBean> images, boolean autoPlay) {
		super(activity, (ViewGroup) activity.findViewById(R.id.sc_add_banner_layout_ll), height, images, autoPlay);
	}
}
