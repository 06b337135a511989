/*
 * Displays the withdrawal account that the server holds. onCreate binds the views first, then
 * builds the presenter, then calls refresh. refresh passes this activity and the presenter to
 * UserApi.loadAccount. The static showAccount writes a JSON account into the bound views, so it
 * needs initViews to have run already.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONObject;

import unnamed.AccountPresenter;
import unnamed.BasePresenter;
import unnamed.UserApi;

/**
 *	支付宝账户界面
 */
public class AccountActivity extends PatientBaseActivity{
	private TextView accountTv;
	private TextView accountNameTv;
	public ImageView accountIv;
	
	private TextView alipayTv;
	private TextView nameTv;
	
	BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account);
		initViews();
		
		// The presenter has to exist before refresh runs, because refresh hands it to the load
		// call.
		initPresenter();
		refresh(true);
	}

	/**
	 * Shows the account (accountType 1 Alipay, 2 bank card) the server holds.
	 */
	public static void showAccount(AccountActivity activity, JSONObject account) {
		// Any accountType other than 1 is labelled as a bank card, including a missing one, where
		// optInt gives 0. The name is written to two different views.
		boolean alipay = account.optInt("accountType") == 1;
		activity.accountTv.setText(alipay ? "支付宝" : "银行卡");
		activity.accountNameTv.setText(account.optString("accountName"));
		activity.alipayTv.setText(account.optString("account"));
		activity.nameTv.setText(account.optString("accountName"));
	}

	private void initPresenter() {
		presenter = new AccountPresenter(this, this);
	}
	
	private void initViews() {
        accountTv = (TextView) findViewById(R.id.account_tv);
        accountNameTv = (TextView) findViewById(R.id.account_name_tv);
        accountIv = (ImageView) findViewById(R.id.account_iv);
        alipayTv = (TextView) findViewById(R.id.alipay_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
	}

	@Override
	protected void refresh(boolean isProgress) {
		loadingHelper.show(this);
		UserApi.loadAccount(this, presenter);
	}
	
}
