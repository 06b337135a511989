package unnamed;

import com.dorvavan.uetogether.R;

/**
 * Builds the options the screens hand to ImageLoader: a default drawable and a corner radius in px.
 */
public class ImageOptionsFactory {

	public static oc create(int defaultRes, int cornerRadius) {
		return new oc(defaultRes, cornerRadius);
	}

	public static oc create(int defaultRes) {
		return create(defaultRes, 0);
	}

	public static oc a(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}

	public static oc a(int defaultRes) {
		return create(defaultRes);
	}

	/**
	 * The displayer of pictures with rounded corners of the radius in px; createOptions takes it.
	 */
	public static int createDisplayer(int cornerRadius) {
		return cornerRadius;
	}

	public static oc createOptions(int defaultRes, int displayer) {
		return create(defaultRes, displayer);
	}

	public static oc createRounded(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}

	/**
	 * A round picture (a circle) with the default drawable; size is the view's size.
	 */
	public static oc createRoundOptions(int defaultRes, int size) {
		return create(defaultRes, ImageOptions.ROUND);
	}

	public static oc createDefaultOptions() {
		return create(R.drawable.bg_imgdefault);
	}

	public static oc createDefault() {
		return createDefaultOptions();
	}

	public static oc defaultOptions() {
		return createDefaultOptions();
	}

	/**
	 * An avatar with the default drawable and corners of the radius.
	 */
	public static oc avatarOptions(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}
}
