/*
 * Runs the camera or gallery choice for a screen and turns the Uris that come back into file
 * paths. The screen starts a pick with pickImage and reads cameraUri in its result handler to tell
 * a photo from a gallery pick. The grid constructor also keeps a list of paths shown as square
 * cells, with an add cell that always stays last and hides at max. getImageFiles turns those paths
 * into Files for upload.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lets the user take a photo or pick images from the gallery for a screen, which gets the result
 * in onActivityResult with the request code given: picked images as the result's data, a photo
 * at cameraUri (photoUri). Given a grid, it shows the images added and, while fewer than max, a
 * cell that picks more (request code 2).
 */
public class ImagePickerHelper {
	/**
	 * Where the last photo asked for is saved; null after a gallery pick.
	 */
	public Uri cameraUri, photoUri;
	/**
	 * context builds the views, the dialog and the media query, while activity only starts the
	 * picker, so the two may be the same object.
	 */
	private Context context;
	private Activity activity;
	private GridLayout grid;
	/**
	 * max is set only by the grid constructor. With the other constructor it stays 0 and grid
	 * stays null, so addImage refuses every path at its size check.
	 */
	private int imageWidth, max;
	private ImageView addView;
	private List<String> imagePaths = new ArrayList<String>();

	public ImagePickerHelper(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public ImagePickerHelper(Context context, Activity activity, GridLayout grid, int imageWidth, int max) {
		this(context, activity);
		this.grid = grid;
		this.imageWidth = imageWidth;
		this.max = max;
		// The add cell is the grid's first child, and later images are inserted before it.
		addView = cell();
		addView.setImageResource(R.drawable.btn_add_dongtai);
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks only for the room left: with max 9 and 3 images, up to 6. The result
				// reaches the activity under request code 2.
				pickImage(2, ImagePickerHelper.this.max - imagePaths.size());
			}
		});
		grid.addView(addView);
	}

	private ImageView cell() {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		// The cells are square, imageWidth on each side.
		params.width = params.height = imageWidth;
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Shows the image of the path in the grid, before the cell that adds more.
	 */
	public void addImage(String path) {
		// A null path and a full grid are both ignored without any notice.
		if (path == null || imagePaths.size() >= max) {
			return;
		}
		imagePaths.add(path);
		ImageView view = cell();
		// decodeFile returns null for a file it can't read, which leaves the cell empty.
		view.setImageBitmap(BitmapFactory.decodeFile(path));
		// getChildCount() - 1 is the add cell's index, so the new image goes just before it.
		grid.addView(view, grid.getChildCount() - 1);
		addView.setVisibility(imagePaths.size() < max ? View.VISIBLE : View.GONE);
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	/**
	 * Builds new File objects on each call, in the order the paths were added.
	 */
	public List<File> getImageFiles() {
		List<File> files = new ArrayList<File>();
		for (String path : imagePaths) {
			files.add(new File(path));
		}
		return files;
	}

	/**
	 * The images of the form that are on the server already (none: each one added is uploaded).
	 */
	public JSONArray getImageJsonArray() {
		return new JSONArray();
	}

	/**
	 * Asks camera or gallery, then opens it; the gallery lets pick more than one when max > 1.
	 */
	public void pickImage(final int requestCode, final int max) {
		// Item 0 is the camera and item 1 the gallery. The choice sets cameraUri, which the result
		// handler uses to tell which one answered.
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if (which == 0) {
					// Each photo gets a new file in the app's external cache, named by the current
					// time in milliseconds, and EXTRA_OUTPUT tells the camera to write there.
					cameraUri = Uri.fromFile(new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				} else {
					// Cleared so that a Uri from an earlier photo isn't taken for this gallery
					// result.
					cameraUri = null;
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
							.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
				}
				photoUri = cameraUri;
				activity.startActivityForResult(intent, requestCode);
			}
		}).show();
	}

	/**
	 * The file path of an image Uri (a file, or an entry of the media store), or null.
	 */
	public String getImagePath(Uri uri) {
		return getPath(uri);
	}

	public String getPath(Uri uri) {
		// A file Uri already holds the path. Any other Uri is looked up in the media store's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Returns the first row's DATA, or null when the query found nothing. The finally
			// closes the cursor on every path, including a throw.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
