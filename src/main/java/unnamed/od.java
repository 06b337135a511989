package unnamed;

/**
 * ImageLoader under the name the clinic pages use.
 */
public class od extends ImageLoader {
	private static od instance;

	public static od a() {
		if (instance == null) {
			instance = new od();
		}
		return instance;
	}
}
