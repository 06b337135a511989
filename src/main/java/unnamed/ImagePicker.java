/*
 * Keeps one list of ImageBeans and redraws its whole view from that list after every change,
 * through show(). In the grid form, the setters must run before setup, because place() reads the
 * size, spacing and column count each time it lays out a tile. pickImage hands the request to
 * ImagePickerHelper, and the owning activity must forward its onActivityResult here so the new
 * paths join the list. In the banner form, parent stays null and every redraw goes to the
 * Carousel. resume and pause only reach the banner.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvavan.common.vo.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择: a list of pictures on a screen, shown either as a grid the user fills (pickImage from
 * camera or gallery, the template view standing as the next free tile, a tap on a picture
 * offering to delete it when editable), or as a banner of the given height in a container.
 */
public class ImagePicker {
	/**
	 * Passed through the helper to startActivityForResult. onActivityResult ignores any other
	 * code, so a screen can forward all of its results here.
	 */
	private static final int REQUEST_PICK = 0x70;
	protected Activity activity;
	/**
	 * The pictures in tile order. setImages copies into this list, and getImages returns this same
	 * list.
	 */
	protected List<ImageBean> images = new ArrayList<ImageBean>();
	private RelativeLayout parent;
	/**
	 * The ImageViews added to parent by the last show(), kept so the next show() removes exactly
	 * these and leaves the template and other children alone.
	 */
	private List<View> tiles = new ArrayList<View>();
	private View templateView;
	private boolean editable, multiple;
	/**
	 * maxCount caps the list in both pickImage and onActivityResult. columnCount must be above 0
	 * because place() divides by it. Width and height start at 0, so tiles have zero size until
	 * they are set.
	 */
	private int maxCount = 9, columnCount = 3, imageWidth, imageHeight, verticalSpacing, horizontalSpacing;
	private ImagePickerHelper helper;
	private Carousel banner;

	/**
	 * The grid form: the pictures are laid out in parent.
	 */
	public ImagePicker(Activity activity, RelativeLayout parent) {
		this.activity = activity;
		this.parent = parent;
		// The activity serves as both the context and the activity that starts the picker.
		this.helper = new ImagePickerHelper(activity, activity);
	}

	/**
	 * The banner form: the pictures (none when null) turn in a pager in container, every three
	 * seconds when autoPlay.
	 */
	protected ImagePicker(Activity activity, ViewGroup container, int height, List<ImageBean> images, boolean autoPlay) {
		this.activity = activity;
		// The Carousel starts with no links and a 3000 ms period, and the real links arrive
		// through setImages below. A tapped slide opens a copy of the list at that position.
		banner = new Carousel(activity, container, height, null, 3000) {
			@Override
			protected void onImageClick(int position) {
				ShareListAdapter.showPictures(context, new ArrayList<ImageBean>(ImagePicker.this.images), position);
			}
		};
		// banner is already set at this point, so show() takes the banner path and never reaches
		// parent.
		setImages(images);
		if (autoPlay) {
			banner.resume();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setTemplateView(View templateView) {
		this.templateView = templateView;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * Lays the grid out; multiple lets the gallery give several pictures at once.
	 */
	public void setup(boolean crop, boolean multiple) {
		// show() lays out tiles for the current images, so the setters must already have run.
		this.multiple = multiple;
		show();
	}

	public List<ImageBean> getImages() {
		return images;
	}

	public List<ImageBean> getImageList() {
		return getImages();
	}

	public void setImages(List<ImageBean> images) {
		this.images.clear();
		if (images != null) {
			this.images.addAll(images);
		}
		show();
	}

	/**
	 * Adds the picture at index, or at the end when index is -1.
	 */
	public void addImage(ImageBean image, int index) {
		// Any negative index becomes images.size(), which appends. An index above the size throws
		// from List.add.
		images.add(index < 0 ? images.size() : index, image);
		show();
	}

	/**
	 * Asks camera or gallery for pictures to fill the free tiles.
	 */
	public void pickImage() {
		// With multiple, this asks only for the room left: with maxCount 9 and 4 pictures it asks
		// for 5. Without multiple it asks for one at a time.
		helper.pickImage(REQUEST_PICK, multiple ? maxCount - images.size() : 1);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) {
			return;
		}
		// A photo comes first, because the helper sets cameraUri only for a camera choice and
		// clears it for the gallery. Otherwise a multi-pick ClipData is read, and failing that a
		// single data Uri.
		List<String> paths = new ArrayList<String>();
		if (helper.cameraUri != null) {
			paths.add(helper.cameraUri.getPath());
		} else if (data != null && data.getClipData() != null) {
			ClipData clip = data.getClipData();
			for (int i = 0; i < clip.getItemCount(); i++) {
				paths.add(helper.getPath(clip.getItemAt(i).getUri()));
			}
		} else if (data != null && data.getData() != null) {
			paths.add(helper.getPath(data.getData()));
		}
		for (String path : paths) {
			// A path the media store couldn't resolve arrives as null and is dropped. The size
			// check keeps a large gallery pick from going past maxCount.
			if (path != null && images.size() < maxCount) {
				images.add(new ImageBean(0, "", "file://" + path));
			}
		}
		show();
	}

	/**
	 * Rebuilds the whole view from images rather than patching it. The banner form hands over
	 * every link, and the grid form removes its old tiles and adds one per picture.
	 */
	private void show() {
		if (banner != null) {
			List<String> links = new ArrayList<String>();
			for (ImageBean image : images) {
				links.add(image.getLink());
			}
			banner.setImages(links);
			return;
		}
		if (parent == null) {
			return;
		}
		for (View tile : tiles) {
			parent.removeView(tile);
		}
		tiles.clear();
		for (int i = 0; i < images.size(); i++) {
			// Final so that each click listener previews its own picture, not the last one of the
			// loop.
			final ImageBean image = images.get(i);
			ImageView tile = new ImageView(activity);
			tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.display(activity, image.getLink(), tile);
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					preview(image);
				}
			});
			parent.addView(tile, place(i));
			tiles.add(tile);
		}
		// The template takes the next free slot, at index images.size(). It shows only while the
		// grid is editable and holds fewer than maxCount pictures, so at 9 of 9 it hides.
		if (templateView != null) {
			templateView.setLayoutParams(place(images.size()));
			templateView.setVisibility(editable && images.size() < maxCount ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Positions a tile with margins inside the RelativeLayout. With 3 columns, width 100 and
	 * horizontal spacing 10, index 4 sits in column 1 and row 1, so its left margin is 110 and its
	 * top margin is imageHeight + verticalSpacing.
	 */
	private RelativeLayout.LayoutParams place(int index) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		params.leftMargin = index % columnCount * (imageWidth + horizontalSpacing);
		params.topMargin = index / columnCount * (imageHeight + verticalSpacing);
		return params;
	}

	private void preview(final ImageBean image) {
		// Taps do nothing on a read-only grid.
		if (!editable) {
			return;
		}
		ArrayList<String> links = new ArrayList<String>();
		links.add(image.getLink());
		DialogHelper.showImagePreview(activity, 0, links, new ActionCallback() {
			@Override
			public void call(Object... args) {
				// Whenever the preview dialog calls back, this picture leaves the list and the
				// grid is redrawn. The callback's arguments are ignored.
				images.remove(image);
				show();
			}
		});
	}

	/**
	 * Only the banner form reacts, and for a grid this does nothing.
	 */
	public void resume() {
		if (banner != null) {
			banner.resume();
		}
	}

	public void pause() {
		if (banner != null) {
			banner.pause();
		}
	}
}
