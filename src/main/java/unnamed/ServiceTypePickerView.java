/*
 * Places a PickerView in the add-service screen's pic_rl container with the given height, images
 * and autoPlay. The activity itself serves as the context.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddActivity;

import java.util.List;

/**
 * The pictures uploaded for the service being added, as a banner in its picture area.
 */
public class ServiceTypePickerView extends PickerView {

	public ServiceTypePickerView(Context context, ClinicServiceAddActivity activity, int height, List<ImageBean> images,
			boolean autoPlay) {
		super(activity, (ViewGroup) activity.findViewById(R.id.pic_rl), height, images, autoPlay);
	}
}
