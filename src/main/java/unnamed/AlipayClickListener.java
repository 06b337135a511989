/*
 * On a tap, opens the account form for a result under request code 25; a subclass may override
 * target() to open another form under the same code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.set.AlipayAddActivity;

/**
 * Opens the Alipay account form; the payment screen takes its result under request 25.
 */
public class AlipayClickListener implements View.OnClickListener {
	private Activity activity;

	public AlipayClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, target()), 25);
	}

	/**
	 * Overridable target of the tap; the request code stays 25.
	 */
	protected Class<?> target() {
		return AlipayAddActivity.class;
	}
}
