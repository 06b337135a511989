/*
 * ImageTransformation with no state of its own; the context argument is not kept.
 */
package unnamed;

import android.content.Context;

/**
 * Shows the picture as a circle.
 */
public class CircleTransform implements ImageTransformation {

	public CircleTransform(Context context) {
	}
}
