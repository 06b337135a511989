/*
 * Abstract subclass that only passes its arguments to Carousel; subclasses must still supply
 * onImageClick.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * Carousel under the name the own clinic page uses.
 */
public abstract class BannerView extends Carousel {

	public BannerView(Context context, ViewGroup container, int height, List<String> links, int interval) {
		super(context, container, height, links, interval);
	}
}
