/*
 * Click handler that only dismisses the dialog it was given.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * "Open video?" declined: the dialog closes and the call goes on as it was.
 */
public class CancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public CancelClickListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
