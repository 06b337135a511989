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

	public static oc a(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}

	public static oc a(int defaultRes) {
		return create(defaultRes);
	}

	public static oc createRounded(int defaultRes, int cornerRadius) {
		return create(defaultRes, cornerRadius);
	}
}
