/*
 * Keeps a default picture and a corner radius. On each display call it passes both to the shared
 * ImageLoader in a new ImageOptions.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.dorvavan.uetogether.R;

/**
 * ImageLoader under the form the case screen uses: a default picture and round corners set
 * first, then display.
 */
public class RoundImageLoader {
	private int defaultRes = R.drawable.bg_imgdefault;
	private int cornerRadius;

	public RoundImageLoader(Context context, boolean cache) {
	}

	public void setDefaultImage(int defaultRes) {
		this.defaultRes = defaultRes;
	}

	/**
	 * round with radius 0 shows the picture as a circle.
	 */
	public void setRoundCorner(boolean round, int radius) {
		// A false round gives 0, and true with a positive radius keeps that radius. True with 0 or
		// less uses ImageOptions.ROUND, so (true, 8) gives 8 and (true, 0) gives ROUND.
		cornerRadius = !round ? 0 : radius > 0 ? radius : ImageOptions.ROUND;
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().display(url, view, new ImageOptions(defaultRes, cornerRadius));
	}
}
