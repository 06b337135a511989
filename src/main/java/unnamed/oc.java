package unnamed;

/**
 * ImageOptions under the name the clinic pages use; ImageOptionsFactory builds these.
 */
public class oc extends DisplayOptions {

	public oc(int defaultRes, int cornerRadius) {
		super(defaultRes, cornerRadius);
	}
}
