/*
 * Turns a save tap into one account save request whose reply goes to the form's own presenter.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.set.CartNoAddActivity;

/**
 * Saves the bank card account (accountType 2) once the form's checks pass.
 */
public class CartNoSaveClickListener implements View.OnClickListener {
	private CartNoAddActivity activity;

	public CartNoSaveClickListener(CartNoAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String[] input = CartNoAddActivity.getValidInput(activity);
		// A null array means the input was refused and no request is made; otherwise input[0] and
		// input[1] are sent as the two account fields.
		if (input != null) {
			UserApi.saveAccount(activity, 2, input[0], input[1], activity.presenter);
		}
	}
}
