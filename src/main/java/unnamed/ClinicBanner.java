/*
 * Builds the banner into the clinic screen's carousel_fl container, and on a tap turns the link
 * list into ImageBeans (id 0, empty name) and opens the viewer at the tapped index.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one's own clinic at the top of its page; a tap shows them large.
 */
public class ClinicBanner extends BannerView {

	public ClinicBanner(Context context, ClinicActivity activity, int height, List<String> links, int interval) {
		// carousel_fl must already be in the screen's layout when this is built, or the lookup
		// finds nothing.
		super(context, (ViewGroup) activity.findViewById(R.id.carousel_fl), height, links, interval);
	}

	@Override
	protected void onImageClick(int position) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		for (String link : links) {
			images.add(new ImageBean(0, "", link));
		}
		// position is passed unchanged, and the list is built from the same links, so the viewer
		// opens on the picture tapped.
		ShareListAdapter.showPictures(context, images, position);
	}
}
