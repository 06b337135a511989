/*
 * Passes the context on to HandPwdCallback and adds nothing else. IncomeCallback builds on it.
 */
package unnamed;

import android.content.Context;

/**
 * Takes the reply of the gesture trace setting saved from the gesture password settings screen.
 */
public class IncomeCallbackHolder extends HandPwdCallback {

	public IncomeCallbackHolder(Context context) {
		super(context);
	}
}
