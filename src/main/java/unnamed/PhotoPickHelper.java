/*
 * Starts the gallery picker under the caller's request code. The caller then passes the returned
 * intent to handleResult, which hands the picked uri to ImageCropUtil.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks a picture from the gallery; the picked one is then cropped (ImageCropUtil).
 */
public class PhotoPickHelper {
	private Activity activity;

	public PhotoPickHelper(Activity activity) {
		this.activity = activity;
	}

	public void pickImage(int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	public void handleResult(Intent data) {
		// A cancelled pick, or one with no uri, is ignored, so no crop starts.
		if (data != null && data.getData() != null) {
			ImageCropUtil.start(activity, data.getData());
		}
	}
}
