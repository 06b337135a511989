package unnamed;

import android.widget.ImageView;

/**
 * Told by ImageLoader when a picture of the server is shown.
 */
public interface ImageLoadListener {
	void onLoadingComplete(String url, ImageView view);
}
