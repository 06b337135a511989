/*
 * start sends the picture to the system crop action with a 2:1 aspect and a new output file, and
 * remembers that file in a static field. getOutput prefers an output Uri carried in the result and
 * falls back to the remembered one.
 */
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
	/**
	 * Shared by all callers: a second start replaces the first file before its result is read.
	 */
	private static Uri output;

	public static void start(Activity activity, Uri source) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// The current time in the name gives each crop a new file.
		output = Uri.fromFile(new File(activity.getExternalCacheDir(), "crop" + System.currentTimeMillis() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		Uri uri = result != null ? (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
		return uri != null ? uri : output;
	}
}
