package unnamed;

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
}
