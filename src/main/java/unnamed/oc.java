package unnamed;

/**
 * ImageOptions under the name the clinic pages use (a wf); ImageOptionsFactory builds these.
 */
public class oc extends wf {

	public oc(int defaultRes, int cornerRadius) {
		super(defaultRes, cornerRadius);
	}
}
