/*
 * Collects a bank card number and holder name for saving. Views are bound before the presenter is
 * built. The save listener gets this activity and reads the input through the static
 * getValidInput, which gives back the trimmed card number and name only when both checks pass.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.widget.EditText;

import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.BasePresenter;
import unnamed.CartNoAddPresenter;
import unnamed.CartNoSaveClickListener;
import unnamed.StringUtils;

/**
 * 保存银行卡账号界面
 */
public class CartNoAddActivity extends PatientBaseActivity{
	private EditText cardNoEt;
	private EditText nameEt;
	DrawableCenterButton saveButton;
	
	public BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_card);
		initViews();
		
		initPresenter();
	}
	
	/**
	 * For the save listener: the number and the name when the checks pass, else null.
	 */
	public static String[] getValidInput(CartNoAddActivity activity) {
		// Validation runs first. null means a check failed, and callers must test for it. On
		// success, index 0 is the card number and index 1 is the name.
		return activity.validateInput() ? new String[] { activity.cardNoEt.getText().toString().trim(),
				activity.nameEt.getText().toString().trim() } : null;
	}

	private void initPresenter() {
		presenter = new CartNoAddPresenter(this, this);
	}
	
	private void initViews() {
        // The card number field uses the account_et id from the layout.
        cardNoEt = (EditText) findViewById(R.id.account_et);
        nameEt = (EditText) findViewById(R.id.name_et);
        
        saveButton = (DrawableCenterButton) findViewById(R.id.save_dcb);
        saveButton.setOnClickListener(new CartNoSaveClickListener(this));
	}
	
	private boolean validateInput() {
		// Because of the short-circuit, the name is only checked after the card check passes. Each
		// check receives its field and the message for that field.
		return StringUtils.isValidBankCard(cardNoEt, "请输入正确的银行卡账号")
				&& !StringUtils.isEmpty(nameEt, "请输入账户姓名");
	}


}
