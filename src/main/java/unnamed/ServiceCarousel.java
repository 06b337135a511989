/*
 * Builds the service page's picture carousel inside its pic_rl container. Unless autoPlay is set,
 * resume does not start the base Carousel's automatic turning. A tap turns the link list into
 * image beans and opens them in ShareListAdapter.showPictures at the tapped position.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a service on its page; they turn by themselves only when autoPlay. A tap shows
 * them large.
 */
public class ServiceCarousel extends Carousel {
	private boolean autoPlay;

	public ServiceCarousel(Context context, ClinicServiceViewActivity act, int height, List<String> links, boolean autoPlay) {
		super(context, (ViewGroup) act.findViewById(R.id.pic_rl), height, links, 3000);
		this.autoPlay = autoPlay;
	}

	@Override
	public void resume() {
		if (autoPlay) {
			super.resume();
		}
	}

	@Override
	protected void onImageClick(int position) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		// Each link becomes a bean with id 0 in the slot where ShareListAdapter passes a picture
		// id.
		for (String link : links) {
			images.add(new ImageBean(0, "", link));
		}
		ShareListAdapter.showPictures(context, images, position);
	}
}
