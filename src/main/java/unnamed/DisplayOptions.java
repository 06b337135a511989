/*
 * Subclass of ImageOptions that adds nothing and passes the default image resource and corner
 * radius straight through.
 */
package unnamed;

/**
 * ImageOptions under the name the screens use; ImageOptionsFactory builds these.
 */
public class DisplayOptions extends ImageOptions {

	public DisplayOptions(int defaultRes, int cornerRadius) {
		super(defaultRes, cornerRadius);
	}
}
