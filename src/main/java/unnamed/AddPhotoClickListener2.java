package unnamed;

import com.dorvavan.uetogether.activity.find.FindAddActivity;

/**
 * The add tile put back after the first photo: it adds a photo the same way.
 */
public class AddPhotoClickListener2 extends AddPhotoClickListener {

	public AddPhotoClickListener2(FindAddActivity activity) {
		super(activity);
	}
}
