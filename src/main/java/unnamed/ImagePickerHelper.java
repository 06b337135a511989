package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lets the user take a photo or pick images from the gallery for a screen, which gets the result
 * in onActivityResult with the request code given: picked images as the result's data, a photo
 * at cameraUri.
 */
public class ImagePickerHelper {
	/**
	 * Where the last photo asked for is saved; null after a gallery pick.
	 */
	public Uri cameraUri;
	private Context context;
	private Activity activity;

	public ImagePickerHelper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Asks camera or gallery, then opens it; the gallery lets pick more than one when max > 1.
	 */
	public void pickImage(final int requestCode, final int max) {
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if (which == 0) {
					cameraUri = Uri.fromFile(new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				} else {
					cameraUri = null;
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
							.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
				}
				activity.startActivityForResult(intent, requestCode);
			}
		}).show();
	}

	/**
	 * The file path of an image Uri (a file, or an entry of the media store), or null.
	 */
	public String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
