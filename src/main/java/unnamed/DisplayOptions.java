package unnamed;

/**
 * ImageOptions under the name the doctor-side screens use (a wf); ImageOptionsFactory builds these.
 */
public class DisplayOptions extends wf {

	public DisplayOptions(int defaultRes, int cornerRadius) {
		super(defaultRes, cornerRadius);
	}
}
