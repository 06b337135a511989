/*
 * Shows pictures from two lists, the server's JSON pictures and local files. rebuild redraws
 * everything from scratch after every change. Cells go straight into a GridLayout, or into
 * horizontal LinearLayout rows appended to a vertical container. The add cell starts the nested
 * PhotoHelper's camera under request code 2.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片格: shows a record's pictures as square cells, itemWidth wide, as many to a row as fit the
 * screen. The server's pictures ({"link": url}) come first, then the photos taken here and not yet
 * uploaded. When editable, a last cell takes a photo with the camera (request code 2, into the
 * PhotoHelper's file) until there are max pictures.
 */
public class PicGridHelper {
	private Activity activity;
	private ViewGroup container;
	/**
	 * perRow is the screen width divided by itemWidth, and never below 1.
	 */
	private int itemWidth, max, perRow;
	private boolean readOnly;
	private PhotoHelper photoHelper;
	/**
	 * Server pictures, each read through its link field.
	 */
	private List<JSONObject> uploadedPics = new ArrayList<JSONObject>();
	private List<File> localFiles = new ArrayList<File>();

	public PicGridHelper(Activity activity, ViewGroup container, int itemWidth, int max) {
		this(activity, container, itemWidth, max, false);
	}

	/**
	 * @param container a GridLayout, or a LinearLayout that gets one row per perRow pictures
	 */
	public PicGridHelper(Activity activity, ViewGroup container, int itemWidth, int max, boolean readOnly) {
		this.activity = activity;
		this.container = container;
		this.itemWidth = itemWidth;
		this.max = max;
		this.readOnly = readOnly;
		// Integer division: a 1080-pixel screen with 300-pixel cells gives 3 per row. A cell wider
		// than the screen still gives 1. Cell margins are not counted.
		perRow = Math.max(1, DorvavanApp.dm.widthPixels / itemWidth);
		// The container must be a GridLayout or a LinearLayout; anything else fails the cast
		// below.
		if (container instanceof GridLayout) {
			((GridLayout) container).setColumnCount(perRow);
		} else {
			((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
		}
		photoHelper = new PhotoHelper(activity);
		// Draws at once, so an editable grid shows its add cell before any picture arrives.
		rebuild();
	}

	/** The server's pictures, replacing those shown before. */
	public void showPics(JSONArray pics) {
		// Local files are kept, so new server pictures still come before photos not yet uploaded.
		uploadedPics.clear();
		// A null array simply clears the server pictures.
		if (pics != null) {
			for (int i = 0; i < pics.length(); i++) {
				uploadedPics.add(pics.optJSONObject(i));
			}
		}
		rebuild();
	}

	public void setPics(JSONArray pics) {
		showPics(pics);
	}

	/** Adds a photo taken here, by its file uri. */
	public void addPic(String uri) {
		// Only the uri's path is kept, so this must be a file uri. The file is decoded again on
		// every rebuild.
		localFiles.add(new File(Uri.parse(uri).getPath()));
		rebuild();
	}

	/**
	 * Returns the live list itself. A change made through it shows only after the next rebuild.
	 */
	public List<File> getLocalFiles() {
		return localFiles;
	}

	public List<File> getPicFiles() {
		return getLocalFiles();
	}

	/** The server's pictures. */
	public List<JSONObject> getUploadedPics() {
		// The live list itself, as with getLocalFiles.
		return uploadedPics;
	}

	public List<JSONObject> getPicJsonList() {
		return getUploadedPics();
	}

	public PhotoHelper getPhotoHelper() {
		return photoHelper;
	}

	public PhotoHelper getPicSelector() {
		return getPhotoHelper();
	}

	public int getBottomPosition() {
		return container.getBottom();
	}

	private void rebuild() {
		// Everything is removed and recreated, so no cell keeps state between changes.
		container.removeAllViews();
		for (JSONObject pic : uploadedPics) {
			ImageView cell = addCell();
			// Loads the link with the default background as placeholder.
			ImageLoader.load(activity, pic.optString("link"), R.drawable.bg_imgdefault, cell, false);
		}
		for (File file : localFiles) {
			addCell().setImageBitmap(decode(file));
		}
		// With max 9, six server and three local pictures leave out the add cell; at eight in all
		// it appears. A read-only grid never shows it.
		if (!readOnly && uploadedPics.size() + localFiles.size() < max) {
			ImageView cell = addCell();
			cell.setImageResource(R.drawable.btn_add_dongtai);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request code is fixed at 2, so the screen's onActivityResult must read 2
					// as this grid's photo.
					photoHelper.startCamera(2);
				}
			});
		}
	}

	private ImageView addCell() {
		ImageView cell = new ImageView(activity);
		cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
		// Each cell is an itemWidth square with the dp3 margin on every side.
		int margin = UiUtil.getDimen(R.dimen.dp3);
		lp.setMargins(margin, margin, margin, margin);
		cell.setLayoutParams(lp);
		ViewGroup parent = container;
		// In a LinearLayout, cells fill the last row until it holds perRow, then a new horizontal
		// row is appended.
		if (!(container instanceof GridLayout)) {
			int rows = container.getChildCount();
			// The last child is cast to ViewGroup, so only rows added here may sit in the
			// container.
			parent = rows > 0 ? (ViewGroup) container.getChildAt(rows - 1) : null;
			if (parent == null || parent.getChildCount() >= perRow) {
				parent = new LinearLayout(activity);
				container.addView(parent);
			}
		}
		parent.addView(cell);
		return cell;
	}

	/** The photo scaled down by whole steps to about the cell's width. */
	private Bitmap decode(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// A 3000-pixel-wide photo in 300-pixel cells gives a sample size of 10; the decoder may
		// round this to a power of two.
		options.inSampleSize = Math.max(1, options.outWidth / itemWidth);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Takes a photo with the camera into a new file in the app's external cache, and crops it in
	 * place.
	 */
	public static class PhotoHelper {
		private Activity activity;
		private File photoFile;

		PhotoHelper(Activity activity) {
			this.activity = activity;
		}

		public void startCamera(int requestCode) {
			// A new timestamped file for each shot, so photoFile names the most recent one.
			photoFile = new File(activity.getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to this file, so the result intent carries no
			// image.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(intent, requestCode);
		}

		/** The file of the last photo taken. */
		public File getPhotoFile() {
			return photoFile;
		}

		public void startCrop(int requestCode) {
			// Crops photoFile in place, with the same uri as input and output. Call it after
			// startCamera, since photoFile is null until then.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(intent, requestCode);
		}

	}
}
