/*
 * On a tap, reads the form's checked input and, if the checks passed, saves it as an Alipay
 * account; the reply goes to the screen's presenter.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.set.AlipayAddActivity;

/**
 * Saves the Alipay account (accountType 1) once the form's checks pass.
 */
public class AlipaySaveClickListener implements View.OnClickListener {
	private AlipayAddActivity activity;

	public AlipaySaveClickListener(AlipayAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String[] input = AlipayAddActivity.getValidInput(activity);
		// getValidInput returns null when a check fails, and then nothing is sent; otherwise its
		// first two values go to saveAccount in that order.
		if (input != null) {
			UserApi.saveAccount(activity, 1, input[0], input[1], activity.presenter);
		}
	}
}
