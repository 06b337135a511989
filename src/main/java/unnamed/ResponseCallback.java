/*
 * Adds no behaviour; SearchCallback extends it to override JsonResponseCallback's hooks.
 */
package unnamed;

import android.content.Context;

/**
 * JsonResponseCallback under the name the order search screen gives its callback.
 */
public class ResponseCallback extends JsonResponseCallback {

	public ResponseCallback(Context context) {
		super(context);
	}
}
