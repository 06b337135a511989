/*
 * Adds two other names for calls of ActionPresenter: showCancelable passes to show(context,
 * cancelable), and hide passes to dismiss.
 */
package unnamed;

import android.content.Context;

/**
 * The screens' loading dialog, under each name they call it by (a/b, show/dismiss/hide).
 */
public class LoadingHelper extends ActionPresenter {

	public LoadingHelper() {
	}

	public void showCancelable(Context context, boolean cancelable) {
		show(context, cancelable);
	}

	public void hide() {
		dismiss();
	}
}
