/*
 * Holds one current photo file. takePhoto replaces it with a fresh numbered file in the external
 * cache, and startCrop then crops that file in place. So a screen calls takePhoto, then startCrop
 * from its result, then reads getPhotoFile. Each picture added to a row is a vertical item: a 60dp
 * square image with an optional title. Local files are decoded directly, and server pictures load
 * from their link. Taken files build up in pictureList and server pictures in pictureItems for the
 * whole life of the helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统图相帮助类: takes a photo with the camera into a new file and crops it to a square in
 * place; the screen's onActivityResult then reads getPhotoFile(). Also a row of pictures: those
 * of the server (getPictureItems) and those taken since (getPictureList, files to send).
 */
public class ApiHelper {
	private Activity activity;
	private File photoFile;
	private int photoCount;
	private ArrayList<File> pictureList = new ArrayList<File>();
	private List<ImageBean> pictureItems = new ArrayList<ImageBean>();

	public ApiHelper(Activity activity) {
		this.activity = activity;
		// Only a starting value; the first takePhoto replaces it before the camera writes
		// anything.
		this.photoFile = new File(activity.getExternalCacheDir(), "photo.jpg");
	}

	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * A new file for the next picture, so that the pictures taken one after another on a screen
	 * stay apart.
	 */
	protected File nextPhotoFile() {
		// The counter only grows, so each photo of one helper gets its own name: photo1.jpg,
		// photo2.jpg and so on. A new helper starts again at photo1.jpg and reuses those names.
		photoFile = new File(activity.getExternalCacheDir(), "photo" + (++photoCount) + ".jpg");
		return photoFile;
	}

	public void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to this file instead of returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(nextPhotoFile()));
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
		// With return-data false, the cropped picture is only written to EXTRA_OUTPUT, which is
		// the source file itself.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * pickPhoto and cropPhoto are other names for takePhoto and startCrop.
	 */
	public void pickPhoto(int requestCode) {
		takePhoto(requestCode);
	}

	public void cropPhoto(int requestCode) {
		startCrop(requestCode);
	}

	/**
	 * Takes one more picture, into a file of its own; addSelectedPicture then shows it.
	 */
	public void choosePicture(int requestCode) {
		photoFile = new File(activity.getExternalCacheDir(), "pic_" + pictureList.size() + ".jpg");
		takePhoto(requestCode);
	}

	public void addSelectedPicture(LinearLayout layout) {
		// Adds whichever photoFile is current, so call it after the camera result and before the
		// next takePhoto.
		pictureList.add(photoFile);
		addPicture(layout, photoFile, null, null);
	}

	public ArrayList<File> getPictureList() {
		return pictureList;
	}

	public List<ImageBean> getPictureItems() {
		return pictureItems;
	}

	/**
	 * Shows pictures taken on this screen before.
	 */
	public void loadPictures(LinearLayout layout, ArrayList files) {
		for (Object file : files) {
			// Each element must be a File; anything else throws ClassCastException.
			addPicture(layout, (File) file, null, null);
		}
	}

	/**
	 * Shows the server's pictures, with their titles below them if showTitle.
	 */
	public void showPictures(LinearLayout layout, List<ImageBean> images, boolean showTitle) {
		// Appended, not replaced, so calling this twice lists the same pictures twice in
		// getPictureItems.
		pictureItems.addAll(images);
		for (ImageBean image : images) {
			addPicture(layout, null, image.getLink(), showTitle ? image.getDescription() : null);
		}
	}

	public void showImages(LinearLayout layout, List<ImageBean> images, boolean showTitle) {
		showPictures(layout, images, showTitle);
	}

	private void addPicture(LinearLayout layout, File file, String link, String title) {
		LinearLayout item = new LinearLayout(activity);
		item.setOrientation(LinearLayout.VERTICAL);
		int size = UiUtil.getDimen(R.dimen.dp60), margin = UiUtil.getDimen(R.dimen.dp5);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(image, new LinearLayout.LayoutParams(size, size));
		if (file != null) {
			// Decoded at full size from the file; CENTER_CROP then fits it to the square.
			image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			// Server pictures show the default drawable until the link loads.
			ImageLoader.getInstance().display(link, image, new ImageOptions(R.drawable.bg_imgdefault, 0));
		}
		// A null or empty title adds no text view, so the item holds only the image.
		if (!StringUtil.isEmpty(title)) {
			TextView titleView = new TextView(activity);
			titleView.setText(title);
			item.addView(titleView);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right margin keeps the items apart in a horizontal row.
		lp.rightMargin = margin;
		layout.addView(item, lp);
	}
}
