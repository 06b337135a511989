package unnamed;

/**
 * ImageOptions under the name the newer service and order screens use; oc is one.
 */
public class wf extends ImageOptions {

	public wf(int defaultRes, int cornerRadius) {
		super(defaultRes, cornerRadius);
	}
}
