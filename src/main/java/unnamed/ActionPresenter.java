/*
 * Each presenter has at most one loading dialog. A static weak map remembers, per screen, the
 * presenter that last showed one there. When any presenter for that screen finishes, onFinish
 * closes that dialog, so one presenter can end the loading that another started.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.dorvavan.uetogether.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A presenter that can show a loading dialog while its action runs. A presenter made for a
 * screen closes the loading dialog shown on that screen when its call ends, before onFinish().
 */
public class ActionPresenter extends BasePresenter {
	/**
	 * Weak keys let a closed screen be collected; the keys are the contexts passed to show.
	 */
	private static final Map<Context, ActionPresenter> SHOWN = new WeakHashMap<Context, ActionPresenter>();
	private Dialog dialog;

	protected ActionPresenter() {
	}

	public ActionPresenter(Context context) {
		super(context);
	}

	public void show(Context context) {
		show(context, true);
	}

	/**
	 * Shows the loading dialog on the given screen, in place of one already showing.
	 */
	public void show(Context context, boolean cancelable) {
		// Closing the old dialog first means one presenter never leaves an earlier dialog of its
		// own open.
		dismiss();
		dialog = new Dialog(context, R.style.mDialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(cancelable);
		dialog.show();
		SHOWN.put(context, this);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	public void onFinish(String api) {
		super.onFinish(api);
		// The lookup uses this presenter's own context, so it dismisses whichever presenter last
		// showed on that screen, not necessarily this one.
		ActionPresenter loading = SHOWN.get(context);
		if (loading != null) {
			loading.dismiss();
		}
		onFinish();
	}

	public void onFinish() {
	}
}
