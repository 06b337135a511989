package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.dorvavan.uetogether.R;

/**
 * A presenter that can show a loading dialog while its action runs.
 */
public class ActionPresenter extends BasePresenter {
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
		dismiss();
		dialog = new Dialog(context, R.style.mDialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
