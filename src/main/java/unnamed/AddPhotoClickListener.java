/*
 * Every click opens the screen's photo picker with request code 2, so the chosen photo comes back
 * to the publish screen under that code.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.find.FindAddActivity;

/**
 * The add tile of the publish screen: a photo from the camera or the gallery (request 2; the
 * screen adds it as a thumbnail).
 */
public class AddPhotoClickListener implements View.OnClickListener {
	private FindAddActivity activity;

	public AddPhotoClickListener(FindAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FindAddActivity.getPhotoPicker(activity).showPickDialog(2);
	}
}
