/*
 * Closes the question dialog it was built with and does nothing else, so the clinic stays
 * collected.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

/**
 * "保持收藏" in the clinic page's question: nothing changes.
 */
public class KeepCollectListener implements View.OnClickListener {
	private Dialog dialog;

	public KeepCollectListener(ClinicViewActivity act, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
