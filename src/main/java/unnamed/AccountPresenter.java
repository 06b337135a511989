/*
 * Fills the account screen from the reply's account object: the type picks the icon and
 * AccountActivity.showAccount shows the rest. The screen's loading helper is dismissed when the
 * call finishes.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.AccountActivity;

import org.json.JSONObject;

/**
 * Takes the saved payout account for the account screen.
 */
public class AccountPresenter extends BasePresenter {
	private AccountActivity activity;

	public AccountPresenter(Context context, AccountActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		JSONObject account = result.optJSONObject("account");
		if (account == null) {
			// A reply without an account object leaves the screen as it was.
			return;
		}
		// accountType 1 shows the Alipay icon; any other value, or none, shows the card icon.
		activity.accountIv.setImageResource(account.optInt("accountType") == 1 ? R.drawable.icon_alipay : R.drawable.icon_cartno);
		AccountActivity.showAccount(activity, account);
	}

	@Override
	public void onFinish(String api) {
		AccountActivity.getLoadingHelper(activity).dismiss();
	}
}
