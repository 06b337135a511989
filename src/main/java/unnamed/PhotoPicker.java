/*
 * Uses the photo file and startCrop it inherits from ApiHelper. A camera shot is cropped
 * afterwards through processCapturedPhoto. The gallery route instead asks the picker to crop and
 * write into a file. Both routes share the caller's request code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择照片: asks camera or gallery. A photo taken comes back with no data and is then cropped
 * (processCapturedPhoto, under the request code given); a picture picked from the gallery comes
 * back cropped already. Either way the picture is in getImageFile() when the screen's
 * onActivityResult runs.
 */
public class PhotoPicker extends ApiHelper {
	private Activity activity;

	public PhotoPicker(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void showPickDialog(final int requestCode) {
		// Item 0 is the camera and item 1 the gallery. Both use the same requestCode, so one
		// onActivityResult branch serves either.
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePhoto(requestCode);
				} else {
					pickCropped(requestCode);
				}
			}
		}).show();
	}

	public void pickPhoto(int requestCode) {
		showPickDialog(requestCode);
	}

	private void pickCropped(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Asks the gallery for a 1:1 crop scaled to 300x300.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// No bitmap comes back in the intent; the cropped picture is written to the EXTRA_OUTPUT
		// file instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(nextPhotoFile()));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Crops the photo just taken, in place, under the request code given.
	 */
	public void processCapturedPhoto(int requestCode) {
		// startCrop is inherited from ApiHelper.
		startCrop(requestCode);
	}

	public void capturePhoto(int requestCode) {
		// capturePhoto and requestImage do exactly what processCapturedPhoto does.
		processCapturedPhoto(requestCode);
	}

	public void requestImage(int requestCode) {
		processCapturedPhoto(requestCode);
	}

	public File getImageFile() {
		return getPhotoFile();
	}
}
