package unnamed;

/**
 * ImageLoader under the name the newer service and order screens use.
 */
public class wg extends od {
	private static wg instance;

	public static wg a() {
		if (instance == null) {
			instance = new wg();
		}
		return instance;
	}
}
