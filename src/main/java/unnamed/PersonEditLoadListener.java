/*
 * Reveals the avatar's stroke view when the image loader reports the picture loaded, so the ring
 * appears only once the picture is in place.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.dorvavan.uetogether.activity.set.PersonEditActivity;

/**
 * The avatar is shown: its ring goes round it.
 */
public class PersonEditLoadListener implements ImageLoadListener {
	private final PersonEditActivity activity;

	public PersonEditLoadListener(PersonEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String url, ImageView view) {
		activity.strokeView.setVisibility(View.VISIBLE);
	}
}
