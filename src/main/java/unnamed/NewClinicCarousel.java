/*
 * Builds the carousel into the page header's carousel_fl and, on a tap, turns the current links
 * into a picture list for the large viewer.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicViewNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the newer clinic page at the top of its header; a tap shows them large.
 */
public class NewClinicCarousel extends Carousel {

	public NewClinicCarousel(Context context, ClinicViewNewActivity act, int height, List<String> links, int interval) {
		super(context, (ViewGroup) ClinicViewNewActivity.getHeaderView(act).findViewById(R.id.carousel_fl), height, links, interval);
	}

	@Override
	protected void onImageClick(int position) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		// Each link becomes an ImageBean with id 0 and an empty text. The tapped position is
		// passed on so the viewer opens on that picture.
		for (String link : links) {
			images.add(new ImageBean(0, "", link));
		}
		ShareListAdapter.showPictures(context, images, position);
	}
}
