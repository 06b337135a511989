package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 获取系统图相帮助类: takes a photo with the camera into one file and crops it to a square in
 * place; the screen's onActivityResult then reads getPhotoFile().
 */
public class ApiHelper {
	private Activity activity;
	private File photoFile;

	public ApiHelper(Activity activity) {
		this.activity = activity;
		this.photoFile = new File(activity.getExternalCacheDir(), "photo.jpg");
	}

	public File getPhotoFile() {
		return photoFile;
	}

	public void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Crops the photo taken to a 300×300 square, written over the same file.
	 */
	public void startCrop(int requestCode) {
		Uri uri = Uri.fromFile(photoFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}
}
