/*
 * Reuses AlipayClickListener's way of opening a form and only changes which screen is started,
 * through the target override.
 */
package unnamed;

import android.app.Activity;

import com.dorvavan.uetogether.activity.set.CartNoAddActivity;

/**
 * Opens the bank card account form; the payment screen takes its result under request 25.
 */
public class CartNoClickListener extends AlipayClickListener {

	public CartNoClickListener(Activity activity) {
		super(activity);
	}

	@Override
	protected Class<?> target() {
		return CartNoAddActivity.class;
	}
}
