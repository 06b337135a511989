/*
 * Shows the pictures of a service on its newer page as a banner, through ImagePicker.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;

import java.util.List;

/**
 * The pictures of a service on its newer page, as a banner.
 */
public class ClinicPullLoader extends ImagePicker {

	/**
	 * Hands ImagePicker the activity's sc_banner_layout_ll container, together with the height,
	 * images and autoPlay as given.
	 */
	public ClinicPullLoader(Context context, ClinicServiceViewNewActivity activity, int height, List<ImageBean> images, boolean autoPlay) {
		super(activity, (ViewGroup) activity.findViewById(R.id.sc_banner_layout_ll), height, images, autoPlay);
	}
}
