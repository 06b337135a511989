/*
 * Reuses AlipayAddPresenter's reply handling unchanged for the bank card form; only the context
 * and the form activity are passed up.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.CartNoAddActivity;

/**
 * Takes the reply of saving a bank card account: the form closes with RESULT_OK.
 */
public class CartNoAddPresenter extends AlipayAddPresenter {

	public CartNoAddPresenter(Context context, CartNoAddActivity activity) {
		super(context, activity);
	}
}
