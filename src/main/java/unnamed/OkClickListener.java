/*
 * Closes the given dialog, then feeds the video activity a new intent that carries only the call
 * status.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvavan.im.activity.VedioActivity;

/**
 * "Open video?" accepted: the dialog closes and the call screen shows the video call (status 3).
 */
public class OkClickListener implements View.OnClickListener {
	private final VedioActivity activity;
	private final Dialog dialog;

	public OkClickListener(VedioActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The intent has no other extras; handleIntent receives call_status 3 alone.
		VedioActivity.handleIntent(activity, new Intent().putExtra("call_status", 3));
	}
}
