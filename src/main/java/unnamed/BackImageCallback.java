/*
 * Keeps FrontImageCallback's setup, but on success clears the back certificate slot: it drops the
 * tag that held the chosen picture and shows the empty placeholder.
 */
package unnamed;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicAddActivity;

/**
 * Deletes the back certificate photo from the clinic form, so that another can be picked.
 */
public class BackImageCallback extends FrontImageCallback {

	public BackImageCallback(ClinicAddActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(Object... args) {
		activity.backLayout.setTag(null);
		activity.backImage.setImageResource(R.drawable.bg_photo_empty);
	}
}
