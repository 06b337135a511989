/*
 * ActionCallback that clears the clinic form's front photo by setting the frontLayout tag to null
 * and resetting the image to the empty placeholder.
 */
package unnamed;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicAddActivity;

/**
 * Deletes the front certificate photo from the clinic form, so that another can be picked.
 */
public class FrontImageCallback extends ActionCallback {
	protected ClinicAddActivity activity;

	public FrontImageCallback(ClinicAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		activity.frontLayout.setTag(null);
		activity.frontImage.setImageResource(R.drawable.bg_photo_empty);
	}
}
