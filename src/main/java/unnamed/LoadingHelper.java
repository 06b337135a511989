package unnamed;

import android.content.Context;

/**
 * The screens' loading dialog, under each name they call it by (a/b, show/dismiss/hide).
 */
public class LoadingHelper extends ActionPresenter {

	public LoadingHelper() {
	}

	public void a(Context context) {
		show(context);
	}

	public void a(Context context, boolean cancelable) {
		show(context, cancelable);
	}

	public void showCancelable(Context context, boolean cancelable) {
		show(context, cancelable);
	}

	public void b() {
		dismiss();
	}

	public void hide() {
		dismiss();
	}
}
