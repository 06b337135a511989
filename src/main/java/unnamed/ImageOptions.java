/*
 * Holds the two display settings of one picture, fixed once built. ROUND is Integer.MAX_VALUE, so
 * no real pixel radius can be mistaken for it.
 */
package unnamed;

/**
 * How ImageLoader shows one picture: the drawable shown until (or instead of) the download, and
 * the corner radius in px (0 square; ROUND a circle for a square picture).
 */
public class ImageOptions {
	public static final int ROUND = Integer.MAX_VALUE;
	public final int defaultRes;
	public final int cornerRadius;

	public ImageOptions(int defaultRes, int cornerRadius) {
		this.defaultRes = defaultRes;
		this.cornerRadius = cornerRadius;
	}
}
