/*
 * Static shortcuts that all end in create(defaultRes, cornerRadius), which builds a
 * DisplayOptions. The many names are aliases, so each gives the same options for the same
 * arguments.
 */
package unnamed;

import com.dorvavan.uetogether.R;

/**
 * Builds the options the screens hand to ImageLoader: a default drawable and a corner radius in px.
 */
public class ImageOptionsFactory {

	public static DisplayOptions create(int defaultRes, int cornerRadius) {
		return new DisplayOptions(defaultRes, cornerRadius);
	}

	public static DisplayOptions create(int defaultRes) {
		// Radius 0 gives square corners.
		return create(defaultRes, 0);
	}

	/**
	 * The displayer of pictures with rounded corners of the radius in px; createOptions takes it.
	 */
	public static int createDisplayer(int cornerRadius) {
		// The displayer is just the radius itself, so createOptions(res, createDisplayer(8))
		// builds the same options as create(res, 8).
		return cornerRadius;
	}

	public static DisplayOptions createOptions(int defaultRes, int displayer) {
		return create(defaultRes, displayer);
	}

	public static DisplayOptions createRounded(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}

	/**
	 * A round picture (a circle) with the default drawable; size is the view's size.
	 */
	public static DisplayOptions createRoundOptions(int defaultRes, int size) {
		return create(defaultRes, ImageOptions.ROUND);
	}

	public static DisplayOptions createDefaultOptions() {
		// The shared default placeholder drawable, with square corners.
		return create(R.drawable.bg_imgdefault);
	}

	public static DisplayOptions createDefault() {
		return createDefaultOptions();
	}

	public static DisplayOptions defaultOptions() {
		return createDefaultOptions();
	}

	/**
	 * An avatar with the default drawable and corners of the radius.
	 */
	public static DisplayOptions avatarOptions(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}
}
