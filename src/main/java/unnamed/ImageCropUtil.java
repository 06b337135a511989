package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Crops a picked picture to a banner's shape into a file of its own; the screen gets the result
 * under request 6709, with the file in getOutput.
 */
public class ImageCropUtil {
	public static final int REQUEST_CROP = 6709;

	public static void start(Activity activity, Uri source) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalCacheDir(), "crop" + System.currentTimeMillis() + ".jpg")));
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
