/*
 * Dialog button that closes the question and calls FollowApi.toggleStore to flip the clinic's
 * saved state, using the page's current collectState and clinicId. ClinicLoader.showCollect then
 * shows the new state, which arrives as the callback's second argument.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

/**
 * "取消收藏" in the clinic page's question: the clinic is no longer saved.
 */
public class CancelCollectListener implements View.OnClickListener {
	private ClinicViewActivity act;
	private Dialog dialog;

	public CancelCollectListener(ClinicViewActivity act, Dialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FollowApi.toggleStore(act, act.collectState, act.clinicId, new ActionCallback() {
			@Override
			public void call(Object... args) {
				ClinicLoader.showCollect(act, (Integer) args[1]);
			}
		});
	}
}
