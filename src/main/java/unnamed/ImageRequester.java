/*
 * Collects the settings in a builder, and into() sends them to ImageLoader.load in one call. Only
 * the last url and placeholder set are used.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片请求: ImageLoader in the chained form, with(context).load(url), then how to show it, then
 * into(view): centerCrop and fitCenter set the view's scale type (the last one asked wins), the
 * placeholder shows until the picture is loaded, a CircleTransform shows it as a circle.
 */
public class ImageRequester {
	private final Context context;
	private String url;
	private int placeholder;
	private ImageView.ScaleType scaleType;
	/**
	 * Set once any CircleTransform is among the transformations and never cleared. Other
	 * transformation types have no effect.
	 */
	private boolean round;

	private ImageRequester(Context context) {
		this.context = context;
	}

	public static ImageRequester with(Context context) {
		return new ImageRequester(context);
	}

	public ImageRequester load(String url) {
		this.url = url;
		return this;
	}

	public ImageRequester centerCrop() {
		scaleType = ImageView.ScaleType.CENTER_CROP;
		return this;
	}

	public ImageRequester fitCenter() {
		scaleType = ImageView.ScaleType.FIT_CENTER;
		return this;
	}

	public ImageRequester placeholder(int placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	public ImageRequester transform(ImageTransformation[] transformations) {
		for (ImageTransformation transformation : transformations) {
			round |= transformation instanceof CircleTransform;
		}
		return this;
	}

	public void into(ImageView view) {
		// Without centerCrop or fitCenter, the view keeps the scale type it already had.
		if (scaleType != null) {
			view.setScaleType(scaleType);
		}
		// placeholder is 0 when it was never set.
		ImageLoader.load(context, url, placeholder, view, round);
	}
}
