/*
 * Adds nothing to JsonResponseCallback; it only passes the context to the superclass constructor.
 */
package unnamed;

import android.content.Context;

/**
 * The reply callback under the name the chat and record files use; it works as
 * {@link JsonResponseCallback}.
 */
public class ApiResponseHandler extends JsonResponseCallback {

	public ApiResponseHandler(Context context) {
		super(context);
	}
}
